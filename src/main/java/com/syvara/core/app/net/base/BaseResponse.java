package com.syvara.core.app.net.base;

/**
 * The envelope of every API response: {"code", "message", "data", "success"}. Gson fills the
 * fields; "success" is read through {@link #isSuccess()}.
 */
public class BaseResponse<T> {

    private int code;

    private String message;

    private T data;

    private boolean success;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        return success;
    }
}
