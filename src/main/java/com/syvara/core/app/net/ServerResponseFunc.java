package com.syvara.core.app.net;

import com.syvara.core.app.net.base.BaseResponse;

import io.reactivex.functions.Function;

/**
 * Unwraps a response envelope to its data. A failed envelope is thrown as a
 * {@link ServerException} carrying the server's code and message.
 */
public class ServerResponseFunc<T> implements Function<BaseResponse<T>, T> {

    @Override
    public T apply(BaseResponse<T> response) {
        if (!response.isSuccess()) {
            throw new ServerException(response.getCode(), response.getMessage());
        }
        return response.getData();
    }
}
