/*
 * Declares one Retrofit POST to the NewUrlConstants path, its map body answered by a Flowable of
 * BaseResponse<SearchExcitationByUserVo>.
 */
package com.elvitra.master.api

import com.syvara.core.app.net.base.BaseResponse
import com.elvitra.master.data.bean.SearchExcitationByUserVo

import io.reactivex.Flowable

import java.util.LinkedHashMap

import kotlin.jvm.JvmSuppressWildcards

import retrofit2.http.Body
import retrofit2.http.POST

interface NewApiService {

    /**
     * 单位、组织激活信息查询
     */
    @POST(NewUrlConstants.SEARCH_EXCITATION_BY_USER)
    fun searchExcitationByUser(@Body map:@JvmSuppressWildcards Map<String, Any> = LinkedHashMap<String, Any>()
    ): Flowable<BaseResponse<SearchExcitationByUserVo>>


}
