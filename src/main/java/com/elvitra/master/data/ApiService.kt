/*
 * Declares the app's HTTP calls as a Retrofit interface. Each method names an endpoint, binds its
 * arguments to the request's path, query, body or multipart parts, and returns an RxJava Flowable.
 * Nothing is sent until that Flowable is subscribed. Most endpoint paths come from UrlConstants,
 * which must hold compile-time constants to be usable inside the annotations; a few paths are
 * written inline and match entries there. Replies are decoded into BaseResponse around the typed
 * payload by whatever converter the Retrofit instance is built with, except the download call,
 * which returns the raw ResponseBody.
 */
package com.elvitra.master.data

import com.syvara.core.app.net.base.BaseResponse
import com.elvitra.executive.data.bean.message.MessageListParam
import com.elvitra.executive.data.bean.message.MessageVO
import com.elvitra.master.data.bean.UpgradeDataBean
import com.elvitra.master.data.bean.UploadFilesVO
import com.elvitra.master.data.bean.task.TaskBeanVO
import com.elvitra.master.data.bean.team.CreateGroupVO
import com.elvitra.master.data.bean.team.TeamVO
import com.elvitra.master.modules.matter.model.request.MatterParam
import com.elvitra.master.modules.me.model.response.AlreadyBuildVO
import com.elvitra.master.modules.me.model.response.IncomeDetailVo
import com.elvitra.master.modules.me.model.response.MyIncomeVo
import com.elvitra.master.modules.task.model.request.AreaChangeDetailParam
import com.elvitra.master.modules.task.model.request.AreaChangeParam
import com.elvitra.master.modules.task.model.request.MatterRecordParam
import com.elvitra.master.modules.task.model.request.OrderDetailParam
import com.elvitra.master.modules.task.model.response.AreaChangeVO
import com.elvitra.master.modules.task.model.response.Bindle
import com.elvitra.master.modules.task.model.response.DepositRefundVO
import com.elvitra.master.modules.task.model.response.TaskErrorVO
import io.reactivex.Flowable
import kotlin.jvm.JvmSuppressWildcards
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Streaming
import retrofit2.http.Url

interface ApiService {
    /**
     * 上传文件
     */
    @Multipart
    @POST(UrlConstants.FILE_UPLOAD)
    @JvmSuppressWildcards
    fun uploadFiles(@Part partList: MutableList<MultipartBody.Part>): Flowable<BaseResponse<UploadFilesVO>>

    /**
     * 获取待完成任务数据
     */
    @GET(UrlConstants.TASK_PENDING_LIST)
    @JvmSuppressWildcards
    fun getPendingTaskData(@QueryMap map: Map<String, Any>): Flowable<BaseResponse<TaskBeanVO>>

    /**
     * 获取工单数据
     */
    @GET("/v1/common/workorder/list")
    @JvmSuppressWildcards
    fun getWorkOrderData1(
        @QueryMap map: Map<String, Any>,
        @Query("projectTagGroupTypes") vararg names: String
    ): Flowable<BaseResponse<TaskBeanVO>>

    /**
     * 获取任务数据
     */
    @GET("/v1/unify/task/list")
    @JvmSuppressWildcards
    fun getTaskData(@QueryMap map: Map<String, Any>): Flowable<BaseResponse<TaskBeanVO>>


    /**
     * 获取历史任务
     */
    @GET(UrlConstants.WORKORDER_LIST)
    @JvmSuppressWildcards
    fun getAlreadyBuild(@QueryMap map: Map<String, Any>): Flowable<BaseResponse<AlreadyBuildVO>>


    /**
     * 查询团队列表
     */
    @GET(UrlConstants.TEAM_DATA_LIST)
    @JvmSuppressWildcards
    fun getTeamData(): Flowable<BaseResponse<MutableList<Bindle>>>

    /**
     * 同意申请
     */
    @JvmSuppressWildcards
    @POST(UrlConstants.STAFF_APPLY_PASS)
    fun staffApproval(@Body map: Map<String, Any>): Flowable<BaseResponse<Any>>

    /**
     * 拒绝申请
     */
    @JvmSuppressWildcards
    @POST(UrlConstants.STAFF_APPLY_REFUSED)
    fun staffRefused(@Body map: Map<String, Any>): Flowable<BaseResponse<Any>>

    /**
     * 更新位置信息
     */
    @POST(UrlConstants.V1_USER_COORD)
    @JvmSuppressWildcards
    fun updateLocation(@Body map: Map<String, Any>): Flowable<BaseResponse<Any>>


    /**
     * 获取apk版本信息
     */
    @GET(UrlConstants.APK_VERSION_INFO + "/{type}")
    @JvmSuppressWildcards
    fun getApkVersionInfo(@Path("type") type: String): Flowable<BaseResponse<UpgradeDataBean>>

    /**
     * 获取用户的未读消息数量
     */
    @GET("v1/common/user/message/count/{readState}")
    @JvmSuppressWildcards
    fun messageCount(@Path("readState") readState: String): Flowable<BaseResponse<Int>>

    /**
     * 获取消息通知列表
     */
    @POST("v1/common/user/message/list")
    @JvmSuppressWildcards
    fun messageList(@Body messageListParam: MessageListParam): Flowable<BaseResponse<MessageVO>>

    /**
     * 更新用户消息
     */
    @PUT("v1/common/user/message")
    @JvmSuppressWildcards
    fun updateUserMessage(@Body map: Map<String, Any>): Flowable<BaseResponse<Any>>

    /**
     * 获取存量待下发的数据
     */
    @POST("/v1/unify/task/list/formKeys")
    @JvmSuppressWildcards
    fun postMatterRecord(@Body param: MatterRecordParam): Flowable<BaseResponse<TaskBeanVO>>

    /**
     * 下发任务单
     */
    @JvmSuppressWildcards
    @POST(UrlConstants.DISPATCH_ORDER)
    fun dispatchOrder(@Body map: Map<String, Any>): Flowable<BaseResponse<Any>>

    /**
     * 获取已建工单-存量
     */
    @POST("/v1/housinggather/detail")
    @JvmSuppressWildcards
    fun postAreaChangeDetail(@Body param: AreaChangeDetailParam): Flowable<BaseResponse<AreaChangeVO>>

    /**
     * 提交工单-存量
     */
    @POST("/v1/housinggather/approval")
    @JvmSuppressWildcards
    fun postAreaChange(@Body param: AreaChangeParam): Flowable<BaseResponse<Any>>

    /**
     * 获取订单完成后数据
     */
    @POST("/v1/common/workorder/review")
    @JvmSuppressWildcards
    fun postOrderReviewComplete(@Body param: OrderDetailParam): Flowable<BaseResponse<Any>>

    /**
     * 获取保证金退款明细
     */
    @GET(UrlConstants.DEPOSIT_REFUND_DETAIL + "/{renovationKey}")
    @JvmSuppressWildcards
    fun getDepositRefundDetail(@Path("renovationKey") renovationKey: String): Flowable<BaseResponse<DepositRefundVO>>

    /**
     * 保证金退款权限申请
     */
    @POST("/v1/renovation/refund/approval")
    @JvmSuppressWildcards
    fun postDepositRefund(@Body param: AreaChangeParam): Flowable<BaseResponse<Any>>

    /**
     * 创建会商群
     */
    @POST("/v1/common/workorder/call")
    @JvmSuppressWildcards
    fun createChatGroup(@Body map: Map<String, Any>): Flowable<BaseResponse<CreateGroupVO>>

    /**
     * 遗留任务获取错误详情
     */
    @GET(UrlConstants.VOLUNTEER_TASK_ERROR_DETAIL + "/{formKey}")
    @JvmSuppressWildcards
    fun getVolunteerTaskErrorDetail(@Path("formKey") formKey: String): Flowable<BaseResponse<TaskErrorVO>>

    /**
     * 获取会商群人员信息
     */
    @GET(UrlConstants.CHAT_PEOPLE + "/{projectKey}")
    @JvmSuppressWildcards
    fun getChatPeople(
        @Path("projectKey") key: String,
        @QueryMap map: MutableMap<String, Any>
    ): Flowable<BaseResponse<TeamVO>>

    /**
     * 获取我的收益列表
     */
    @GET(UrlConstants.MY_INCOME)
    @JvmSuppressWildcards
    fun getMyIncome(@QueryMap map: Map<String, Any>): Flowable<BaseResponse<MyIncomeVo>>

    /**
     * 获取我的收益明细
     */
    @GET(UrlConstants.MY_INCOME_DETAIL)
    @JvmSuppressWildcards
    fun getMyIncomeDetail(@QueryMap map: Map<String, Any>): Flowable<BaseResponse<IncomeDetailVo>>

    /**
     * 取消工单/任务
     */
    @POST(UrlConstants.SUBMIT_CANCEL)
    @JvmSuppressWildcards
    fun submitCancel(@Body map: Map<String, String>): Flowable<BaseResponse<String>>

    /**
     * 拒绝自己待完成的工单/任务
     */
    @POST(UrlConstants.SUBMIT_REFUSE)
    @JvmSuppressWildcards
    fun submitRefuse(@Body map: Map<String, String>): Flowable<BaseResponse<String>>

    /**
     * 接单操作
     */
    @POST(UrlConstants.SUBMIT_ACCEPT + "/{taskInfoKey}" + "/{projectTagKey}")
    @JvmSuppressWildcards
    fun submitAccept(@Path("taskInfoKey") taskInfoKey: String, @Path("projectTagKey") projectTagKey: String): Flowable<BaseResponse<String>>


    /**
     * 发起工单/任务
     */
    @POST(UrlConstants.SUBMIT_MATTER)
    @JvmSuppressWildcards
    fun submitMatter(@Body matterParam: MatterParam): Flowable<BaseResponse<String>>


    /**
     * 任务到岗/更新状态到达
     */
    @POST(UrlConstants.SUBMIT_ARRIVE + "/{taskInfoKey}")
    @JvmSuppressWildcards
    fun submitArrive(@Path("taskInfoKey") taskInfoKey: String): Flowable<BaseResponse<String>>


    @Streaming
    @GET
    fun executeDownload(@Header("Range") range: String, @Url url: String): Flowable<ResponseBody>


}
