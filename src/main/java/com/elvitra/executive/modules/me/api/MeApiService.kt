/*
 * Declares Retrofit endpoints for the signed-in user's account: changing the password, reading the
 * current user and updating the avatar. Each returns an RxJava Flowable wrapping BaseResponse, so
 * nothing is sent until a caller subscribes.
 */
package com.elvitra.executive.modules.me.api

import com.syvara.core.app.net.base.BaseResponse
import com.elvitra.master.modules.me.api.UrlConstants
import com.elvitra.master.modules.me.model.response.CurrentUserVO

import io.reactivex.Flowable

import kotlin.jvm.JvmSuppressWildcards

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap

interface MeApiService {
    /**
     * 修改密码
     */
    @POST("/v1/auth/update/password/phone")
    @JvmSuppressWildcards
    fun fixPassword(@QueryMap map: MutableMap<String, Any?>): Flowable<BaseResponse<String>>

    /**
     * 当前用户信息
     */
    @GET(UrlConstants.CURRENT_USER)
    fun getCurrentUser(): Flowable<BaseResponse<CurrentUserVO>>

    /**
     * 修改头像
     */
    @POST(UrlConstants.UPDATE_AVATAR)
    @JvmSuppressWildcards
    fun updateAvatar(@Body map: Map<String, Any>): Flowable<BaseResponse<Any>>
}
