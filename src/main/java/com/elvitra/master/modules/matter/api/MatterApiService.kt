/*
 * Declares the Retrofit endpoints for work-order tags, room and house lookup, meter reading,
 * property fees, cleaning, staff lists, H5 links and the sign-on token. Each method pairs an HTTP
 * verb with a path from UrlConstants. It fills any {name} segment from its @Path argument and
 * sends @QueryMap entries as query parameters or a @Body object as the request body. It returns a
 * Flowable that emits the parsed BaseResponse wrapper. Nothing is sent until the Flowable is
 * subscribed, so the caller chooses threads and handles errors. The residence, building-number and
 * room lookups come in several variants that differ only in path and extra segments.
 */
package com.elvitra.master.modules.matter.api

import com.syvara.core.app.net.base.BaseResponse
import com.elvitra.master.modules.matter.model.request.CleaningParam
import com.elvitra.master.modules.matter.model.request.MatterParam
import com.elvitra.master.modules.matter.model.request.PhoneParam
import com.elvitra.master.modules.matter.model.response.AreaRoomVO
import com.elvitra.master.modules.matter.model.response.CleaningAreaVO
import com.elvitra.master.modules.matter.model.response.CleaningVO
import com.elvitra.master.modules.matter.model.response.CommunityVO
import com.elvitra.master.modules.matter.model.response.H5UrlVO
import com.elvitra.master.modules.matter.model.response.HouseNumberVO
import com.elvitra.master.modules.matter.model.response.HousePageVO
import com.elvitra.master.modules.matter.model.response.MatterTagsVO
import com.elvitra.master.modules.matter.model.response.MeterTypeVO
import com.elvitra.master.modules.matter.model.response.RoomPageVO
import com.elvitra.master.modules.matter.model.response.UserTokenVO
import com.elvitra.master.modules.task.model.response.Bindle
import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.QueryMap

interface MatterApiService {

    /**
     * 获取标签列表
     */
    @GET(UrlConstants.GET_MATTER_TAGS)
    @JvmSuppressWildcards
    fun getMatterTagsList(): Flowable<BaseResponse<List<MatterTagsVO>>>

    /**
     * 获取房间列表
     */
    @GET(UrlConstants.GET_FEES_ROOM_LIST)
    @JvmSuppressWildcards
    fun getRoomList(@QueryMap map: Map<String, Any?>): Flowable<BaseResponse<RoomPageVO>>

    /**
     * 获取房屋列表
     */
    @GET(UrlConstants.GET_HOUSE_LIST)
    @JvmSuppressWildcards
    fun getHouseList(@QueryMap map: Map<String, Any?>): Flowable<BaseResponse<List<HousePageVO>>>

    /**
     * 发起请求
     */
    @POST(UrlConstants.SUBMIT_MATTER)
    @JvmSuppressWildcards
    fun submitMatter(@Body matterParam: MatterParam): Flowable<BaseResponse<String>>

    /**
     * 查询房间列表
     */
    @GET(UrlConstants.GET_AREA_ROOM_LIST + "/{query}")
    @JvmSuppressWildcards
    fun getAreaRoomList(@Path("query") query: String): Flowable<BaseResponse<List<AreaRoomVO>>>

    /**
     * 查询客户小区信息
     */
    @GET(UrlConstants.GET_COMMUNITY_LIST)
    @JvmSuppressWildcards
    fun getCommunityList(): Flowable<BaseResponse<List<CommunityVO>>>

    /**
     * 获取楼号列表
     */
    @GET(UrlConstants.GET_HOUSE_NUMBER_LIST + "/{residenceKey}")
    @JvmSuppressWildcards
    fun getHouseNumberList(@Path("residenceKey") residenceKey: String): Flowable<BaseResponse<List<HouseNumberVO>>>

    /**
     * 获取类型
     */
    @GET(UrlConstants.METER_READING_TYPE)
    @JvmSuppressWildcards
    fun getMeterType(): Flowable<BaseResponse<List<MeterTypeVO>>>

    /**
     * 获取装修详情
     */
    @GET(UrlConstants.GET_RENOVATION_DETAIL + "/{houseKey}")
    @JvmSuppressWildcards
    fun getRenovationDetail(@Path("houseKey") houseKey: String): Flowable<BaseResponse<Any>>

    /**
     * 获取抄表房间列表
     */
    @GET(UrlConstants.GET_CB_AREA_ROOM_LIST + "/{houseNumber}/{operationType}")
    @JvmSuppressWildcards
    fun getCBAreaRoomList(
            @Path("houseNumber") houseNumber: String,
            @Path("operationType") operationType: String): Flowable<BaseResponse<List<AreaRoomVO>>>

    /**
     * 获取抄表楼名
     */
    @GET(UrlConstants.GET_CB_COMMUNITY_LIST + "/{operationType}")
    @JvmSuppressWildcards
    fun getCBCommunityList(@Path("operationType") operationType: String): Flowable<BaseResponse<List<CommunityVO>>>

    /**
     * 获取抄表楼号
     */
    @GET(UrlConstants.GET_CB_HOUSE_NUMBER_LIST + "/{residenceKey}/{operationType}")
    @JvmSuppressWildcards
    fun getCBHouseNumberList(
            @Path("residenceKey") residenceKey: String,
            @Path("operationType") operationType: String): Flowable<BaseResponse<List<HouseNumberVO>>>

    /**
     * 获取房间列表
     */
    @GET(UrlConstants.GET_CB_AREA_ROOM_LIST + "/{houseNumber}")
    @JvmSuppressWildcards
    fun getFJAreaRoomList(@Path("houseNumber") houseNumber: String): Flowable<BaseResponse<List<AreaRoomVO>>>

    /**
     * 获取楼名列表
     */
    @GET(UrlConstants.GET_CB_COMMUNITY_LIST)
    @JvmSuppressWildcards
    fun getFJCommunityList(): Flowable<BaseResponse<List<CommunityVO>>>

    /**
     * 获取楼号列表
     */
    @GET(UrlConstants.GET_HOUSE_NUMBER_LIST + "/{residenceKey}")
    @JvmSuppressWildcards
    fun getFJHouseNumberList(
            @Path("residenceKey") residenceKey: String): Flowable<BaseResponse<List<HouseNumberVO>>>

    /**
     * 获取物业缴费房间列表
     */
    @GET(UrlConstants.GET_WY_AREA_ROOM_LIST + "/{houseName}")
    @JvmSuppressWildcards
    fun getWYAreaRoomList(@Path("houseName") houseName: String): Flowable<BaseResponse<List<AreaRoomVO>>>

    /**
     * 获取物业缴费楼名列表
     */
    @GET(UrlConstants.GET_WY_COMMUNITY_LIST)
    @JvmSuppressWildcards
    fun getWYCommunityList(): Flowable<BaseResponse<List<CommunityVO>>>

    /**
     * 获取物业缴费楼号列表
     */
    @GET(UrlConstants.GET_WY_HOUSE_NUMBER_LIST + "/{residenceKey}")
    @JvmSuppressWildcards
    fun getWYHouseNumberList(
            @Path("residenceKey") residenceKey: String): Flowable<BaseResponse<List<HouseNumberVO>>>

    /**
     * 获取保洁列表
     */
    @GET(UrlConstants.GET_CLEANING_LIST)
    @JvmSuppressWildcards
    fun getCleaningList(): Flowable<BaseResponse<List<CleaningVO>>>

    /**
     * 保洁提交
     */
    @POST(UrlConstants.GET_CLEAN_SUBMIT)
    @JvmSuppressWildcards
    fun postCleaning(@Body param: CleaningParam): Flowable<BaseResponse<List<String>>>

    /**
     * 获取保洁项目列表
     */
    @GET(UrlConstants.GET_CLEANING_AREA_LIST)
    @JvmSuppressWildcards
    fun getCleaningAreaList(): Flowable<BaseResponse<List<CleaningAreaVO>>>

    /**
     * 获取人员列表
     */
    @GET(UrlConstants.GET_GET_PERSON)
    @JvmSuppressWildcards
    fun getPersonnelList(@QueryMap map: Map<String, Any?>): Flowable<BaseResponse<List<Bindle>>>

    /**
     * 获取h5跳转链接
     */
    @POST(UrlConstants.GET_H5_URL + "/{projectKey}")
    @JvmSuppressWildcards
    fun postH5Url(@Path("projectKey") projectKey: String): Flowable<BaseResponse<H5UrlVO>>

    /**
     * 获取token
     */
    @POST(UrlConstants.GET_SSO_POST)
    @JvmSuppressWildcards
    fun postUserToken(@Body phone: PhoneParam): Flowable<BaseResponse<UserTokenVO>>

}
