/*
 * Rx error mapper that logs the throwable, then re-emits it as an error Flowable carrying
 * ExceptionEngine's ApiException, which also triggers a toast.
 */
package com.elvitra.master.http

import com.syvara.core.utils.GLog
import io.reactivex.Flowable
import io.reactivex.functions.Function

/**
 * The type Http response func.
 *
 * 发生onError时，统一处理
 */
class HttpResponseFunc<T> : Function<Throwable,Flowable<T>>{
    override fun apply(throwable: Throwable): Flowable<T> {
        GLog.e("http response func $throwable")
        return Flowable.error(ExceptionEngine.handleException(throwable))
    }
}
