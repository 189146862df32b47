/*
 * Declares the Retrofit endpoint that posts one event's fields as a URL-encoded form and returns
 * the reply as a Flowable.
 */
package com.quavivio.traceevent.net

import com.syvara.core.app.net.base.BaseResponse

import io.reactivex.Flowable

import kotlin.jvm.JvmSuppressWildcards

import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

internal interface NetInterfaceService {
    /**
     * 运营事件
     */
    @FormUrlEncoded
    @JvmSuppressWildcards
    @POST("statistics/v0.1/api/statistics/insert")
    fun operate(@FieldMap map: Map<String, Any>): Flowable<BaseResponse<Any>>
}
