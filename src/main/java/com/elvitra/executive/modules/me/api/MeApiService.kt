package com.elvitra.executive.modules.me.api

import com.syvara.core.app.net.base.BaseResponse

import io.reactivex.Flowable

import kotlin.jvm.JvmSuppressWildcards

import retrofit2.http.POST
import retrofit2.http.QueryMap

interface MeApiService {
    /**
     * 修改密码
     */
    @POST("/v1/auth/update/password/phone")
    @JvmSuppressWildcards
    fun fixPassword(@QueryMap map: MutableMap<String, Any?>): Flowable<BaseResponse<String>>
}
