/*
 * Declares the Retrofit endpoints for work orders, punching in and out, patrol points, cleaning
 * tasks, track upload and personnel lists. Retrofit generates the implementation. Each call
 * returns an RxJava Flowable of BaseResponse, whose type argument is the payload the caller reads.
 * Most paths come from UrlConstants, which must be compile-time constants to be used in
 * annotations. A few paths are written inline with a {placeholder} that the @Path argument fills.
 * @JvmSuppressWildcards keeps Kotlin generics such as Map<String, Any> from being emitted as
 * wildcard types, which Retrofit rejects as parameter types.
 */
package com.elvitra.master.modules.task.api

import com.syvara.core.app.net.base.BaseResponse
import com.elvitra.executive.modules.task.model.response.FeeStatusVo
import com.elvitra.executive.modules.task.model.response.TollVo
import com.elvitra.master.data.bean.punch.AfterWorkVO
import com.elvitra.master.data.bean.punch.GetPunchRecordVO
import com.elvitra.master.data.bean.punch.OnDutyVO
import com.elvitra.master.data.param.OnDutyParam
import com.elvitra.master.modules.task.model.FindWorkVO
import com.elvitra.master.modules.task.model.request.AfterWorker
import com.elvitra.master.modules.task.model.request.AreaChangeParam
import com.elvitra.master.modules.task.model.request.GateDuration
import com.elvitra.master.modules.task.model.request.OrderDetailParam
import com.elvitra.master.modules.task.model.request.PatrolRecordParam
import com.elvitra.master.modules.task.model.request.TaskCommentParam
import com.elvitra.master.modules.task.model.response.Bindle
import com.elvitra.master.modules.task.model.response.OrderDetailVO
import com.elvitra.master.modules.task.model.response.PunchPositionVO
import com.elvitra.master.modules.task.model.response.PunchRangeVO
import com.elvitra.master.modules.task.model.response.PunchWorkShiftVO
import com.elvitra.master.modules.task.model.response.StairsPointVO
import com.elvitra.master.modules.task.model.response.TaskPointVO
import com.elvitra.master.modules.task.model.response.ToWorkVO
import com.elvitra.master.modules.task.model.response.TurnPeopleStatusVo

import io.reactivex.Flowable

import java.util.HashMap

import kotlin.jvm.JvmSuppressWildcards

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * onDuty and afterWork both POST to PUNCH_ON_WORK and differ only in body type (OnDutyParam or
 * AfterWorker) and response type. The inline paths in getFindWorkData, postTaskCompletedData,
 * getTurnOrderType and getFeeOrderStatus repeat the UrlConstants prefixes WORK_CLEANER_TASK,
 * WORK_COMPLETED_TASK, GET_TURNORDER_TYPE and GET_FEE_ORDER_STATUS followed by the key, so a
 * change to one of those constants does not reach these calls.
 */
interface TaskApi {

    // 获取工单详情
    @JvmSuppressWildcards
    @GET(UrlConstants.GET_ORDER_DETAIL)
    fun getOrderDetailData(@QueryMap map : Map<String, Any>): Flowable<BaseResponse<OrderDetailVO>>

    // 完成任务
    @JvmSuppressWildcards
    @POST(UrlConstants.POST_ORDER_DETAIL_COMPLETE)
    fun postOrderDetailComplete(@Body param: OrderDetailParam): Flowable<BaseResponse<Any>>

    // 完成任务 - 收费
    @JvmSuppressWildcards
    @POST(UrlConstants.POST_ORDER_DETAIL_COMPLETE_FEE)
    fun postOrderDetailCompleteFee(@Body param: Map<String, Any>): Flowable<BaseResponse<TollVo>>

    // 获取用班记录
    @JvmSuppressWildcards
    @GET(UrlConstants.PUNCH_GET_PUNCH_RECORD)
    fun getPunchRecord(): Flowable<BaseResponse<List<GetPunchRecordVO>>>

    //上班打卡
    @JvmSuppressWildcards
    @POST(UrlConstants.PUNCH_ON_WORK)
    fun onDuty(@Body onDutyParam: OnDutyParam): Flowable<BaseResponse<OnDutyVO>>

    //  外部打卡点
    @JvmSuppressWildcards
    @GET(UrlConstants.OUTSIDE_PATROL)
    fun outsidePoint(): Flowable<BaseResponse<List<TaskPointVO>>>

    // 查询内部打卡点  定位
    @JvmSuppressWildcards
    @GET(UrlConstants.INSIDE_PATROL)
    fun insidePoint(@Query("positionKey") positionKey: String): Flowable<BaseResponse<List<StairsPointVO>>>

    // 闸口打卡点定位
    @JvmSuppressWildcards
    @GET(UrlConstants.GATE_POINT)
    fun gatePoint(@QueryMap param: Map<String, String>): Flowable<BaseResponse<List<TaskPointVO>>>

    // 提交登录日志
    @JvmSuppressWildcards
    @POST(UrlConstants.GATE_DURATION)
    fun gateDuration(@Body param : GateDuration) : Flowable<BaseResponse<Any>>

    /**
     * Sends the position key and coordinates as three separate string query parameters. It returns
     * ToWorkVO, the same payload type as losePoint.
     */
    @JvmSuppressWildcards
    @GET(UrlConstants.SECURITY_SCAN)
    fun securityScan(
        @Query("positionKey") positionKey: String,
        @Query("latitude") latitude: String,
        @Query("longitude") longitude: String
    ): Flowable<BaseResponse<ToWorkVO>>

    //  通知电子围栏
    @JvmSuppressWildcards
    @POST(UrlConstants.LOSE_POINT)
    fun losePoint(@Body param : Map<String, String>): Flowable<BaseResponse<ToWorkVO>>

    //下班打卡
    @JvmSuppressWildcards
    @POST(UrlConstants.PUNCH_ON_WORK)
    fun afterWork(@Body param: AfterWorker): Flowable<BaseResponse<AfterWorkVO>>

    /**
     * Each map entry becomes one query parameter. The parameter is typed HashMap, so callers must
     * pass that concrete type rather than any Map.
     */
    @JvmSuppressWildcards
    @GET(UrlConstants.RAIL_BORDER_LIST)
    fun railBorderList(@QueryMap param: HashMap<String, String>): Flowable<BaseResponse<List<TaskPointVO>>>

    //  获取保洁任务
    @JvmSuppressWildcards
    @GET("/v1/clean/patrol/task/{taskKey}")
    fun getFindWorkData(@Path("taskKey") taskKey: String): Flowable<BaseResponse<FindWorkVO>>

    //  获取保洁任务  提交数据
    @JvmSuppressWildcards
    @POST(UrlConstants.WORK_CLEANER_RECORD)
    fun postPatrolRecordData(@Body param: PatrolRecordParam): Flowable<BaseResponse<Any>>

    //  获取保洁任务  完成任务
    @JvmSuppressWildcards
    @POST("/v1/clean/patrol/task/completed/{taskKey}")
    fun postTaskCompletedData(@Path("taskKey") taskKey: String): Flowable<BaseResponse<Any>>

    // 获取 Turn 评论状态
    @JvmSuppressWildcards
    @GET("/v1/project/detail/{orderKey}")
    fun getTurnOrderType(@Path("orderKey") orderKey : String): Flowable<BaseResponse<TurnPeopleStatusVo>>

    // 领取任务  清允许  申请移交
    @JvmSuppressWildcards
    @POST(UrlConstants.TASK_APPROVA)
    fun postTaskApproval(@Body param: AreaChangeParam): Flowable<BaseResponse<Any>>

    // Turn 任务 评论
    @JvmSuppressWildcards
    @POST(UrlConstants.TASK_COMMENT)
    fun taskComment(@Body param: TaskCommentParam): Flowable<BaseResponse<Any>>

    // 发送定位坐标
    @JvmSuppressWildcards
    @POST(UrlConstants.UPDATE_TRACK)
    fun postTrack(@Body map : Map<String, Any>): Flowable<BaseResponse<Any>>

    // 获取转派人员列表
    @JvmSuppressWildcards
    @GET(UrlConstants.GET_GET_CREW_2)
    fun getPersonnelList(@QueryMap map: Map<String, Any>): Flowable<BaseResponse<MutableList<Bindle>>>

    // 缴费状态查询
    @JvmSuppressWildcards
    @GET("/v1/tmp/fees/paymentDetail/{orderKey}")
    fun getFeeOrderStatus(@Path("orderKey") orderKey : String): Flowable<BaseResponse<FeeStatusVo>>

    /**
     * Shift and post lists send their filter map as a JSON body in a POST. The punch range list
     * below sends the same kind of map as query parameters in a GET.
     */
    @JvmSuppressWildcards
    @POST(UrlConstants.GET_WORK_SHIFT)
    fun getWorkShiftList(@Body map : Map<String, Any>): Flowable<BaseResponse<MutableList<PunchWorkShiftVO>>>

    @JvmSuppressWildcards
    @POST(UrlConstants.GET_WORK_POST)
    fun getWorkPostList(@Body map : Map<String, Any>): Flowable<BaseResponse<MutableList<PunchPositionVO>>>

    /**
     * Values in the map are turned into query strings by Retrofit's converters, so non-string
     * values are sent in their string form.
     */
    @JvmSuppressWildcards
    @GET(UrlConstants.GET_PUNCH_RANGE)
    fun getPunchRangeList(@QueryMap map : Map<String, Any>): Flowable<BaseResponse<MutableList<PunchRangeVO>>>
}
