/*
 * Wraps the task, patrol, attendance, order and matter HTTP endpoints as one-shot Rx requests
 * whose results are pushed into LiveData objects that callers pass in. Each method takes a call
 * from one of two lazily created service proxies and applies RxUtil's scheduler transformer. It
 * routes errors through HttpResponseFunc, subscribes a CommonSubscriber whose onSuccess posts the
 * result, and hands the subscriber to the inherited addSubscribe. Where the LiveData holds a bare
 * payload, ServerResponseFunc first unwraps the BaseResponse envelope; where it holds
 * BaseResponse, the caller gets the whole envelope and reads its status itself. getWorkOrderData
 * and submitMatter keep their last subscriber in a field and dispose it before starting again, so
 * only the newest of those requests can post.
 */
package com.elvitra.master.modules.task.model

import androidx.lifecycle.MutableLiveData

import com.syvara.core.app.net.CommonSubscriber
import com.syvara.core.app.net.ServerResponseFunc
import com.syvara.core.app.net.base.BaseRepository
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.utils.RxUtil
import com.elvitra.executive.modules.task.model.response.FeeStatusVo
import com.elvitra.executive.modules.task.model.response.TollVo
import com.elvitra.master.data.ApiService
import com.elvitra.master.data.bean.punch.AfterWorkVO
import com.elvitra.master.data.bean.punch.GetPunchRecordVO
import com.elvitra.master.data.bean.punch.OnDutyVO
import com.elvitra.master.data.bean.task.TaskBeanVO
import com.elvitra.master.data.param.OnDutyParam
import com.elvitra.master.data.param.SecurityScanParam
import com.elvitra.master.data.param.WorkOrderListParam
import com.elvitra.master.http.HttpResponseFunc
import com.elvitra.master.modules.matter.model.request.MatterParam
import com.elvitra.master.modules.task.api.TaskApi
import com.elvitra.master.modules.task.model.request.AfterWorker
import com.elvitra.master.modules.task.model.request.AreaChangeDetailParam
import com.elvitra.master.modules.task.model.request.AreaChangeParam
import com.elvitra.master.modules.task.model.request.GateDuration
import com.elvitra.master.modules.task.model.request.MatterRecordParam
import com.elvitra.master.modules.task.model.request.OrderDetailParam
import com.elvitra.master.modules.task.model.request.PatrolRecordParam
import com.elvitra.master.modules.task.model.request.TaskCommentParam
import com.elvitra.master.modules.task.model.response.AreaChangeVO
import com.elvitra.master.modules.task.model.response.Bindle
import com.elvitra.master.modules.task.model.response.DepositRefundVO
import com.elvitra.master.modules.task.model.response.OrderDetailVO
import com.elvitra.master.modules.task.model.response.PunchPositionVO
import com.elvitra.master.modules.task.model.response.PunchRangeVO
import com.elvitra.master.modules.task.model.response.PunchWorkShiftVO
import com.elvitra.master.modules.task.model.response.StairsPointVO
import com.elvitra.master.modules.task.model.response.TaskErrorVO
import com.elvitra.master.modules.task.model.response.TaskPointVO
import com.elvitra.master.modules.task.model.response.ToWorkVO
import com.elvitra.master.modules.task.model.response.TurnPeopleStatusVo

import java.util.TreeMap

/**
 * Keeps no response data. Its only state is the two service proxies and the two subscriber fields
 * used to cancel a superseded request, so one shared instance can serve every screen, and results
 * leave only through the caller's LiveData.
 */
class TaskRepository : BaseRepository() {

    companion object {
        /**
         * Built on first access. SYNCHRONIZED mode makes concurrent first calls see a single
         * object, so every caller of instance also shares the subscriber fields below.
         */
        val instance: TaskRepository by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            TaskRepository()
        }
    }

    /**
     * Proxy for ApiService, obtained from the inherited create and built only when a method that
     * targets ApiService first runs.
     */
    private val mService by lazy {
        create(ApiService::class.java)
    }
    /**
     * Second proxy, for TaskApi. Each method uses mService or taskService depending on which
     * interface declares its endpoint, and both live as long as the singleton.
     */
    private val taskService by lazy {
        create(TaskApi::class.java)
    }

    /**
     * 拉单列表
     * */
    fun getTaskList(map: Map<String, Any>, resultLiveData: MutableLiveData<TaskBeanVO>) =
        addSubscribe(
            mService.getTaskData(map)
                .compose(RxUtil.rxSchedulerHelper())
                .map(ServerResponseFunc())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(object : CommonSubscriber<TaskBeanVO>(
                    CommonSubscriber.NetworkInterfaceCallback { resultLiveData.postValue(null) }
                ) {
                    // Reached after ServerResponseFunc has unwrapped the envelope, so data is the
                    // bare TaskBeanVO. The constructor callback above posts null instead, so
                    // observers must be ready to receive null as well as a loaded list.
                    override fun onSuccess(data: TaskBeanVO) {
                        resultLiveData.postValue(data)
                    }
                })
        )

    /**
     * 悬案登记
     * */
    fun postMatterRecord(param: MatterRecordParam, resultLiveData: MutableLiveData<TaskBeanVO>) =
        addSubscribe(
            mService.postMatterRecord(param)
                .compose(RxUtil.rxSchedulerHelper())
                .map(ServerResponseFunc())
                .onErrorResumeNext(
                    HttpResponseFunc()
                )
                .subscribeWith(object : CommonSubscriber<TaskBeanVO>(
                    CommonSubscriber.NetworkInterfaceCallback { resultLiveData.postValue(null) }
                ) {
                    // Same shape as getTaskList but submits a MatterRecordParam. The reply is also
                    // typed TaskBeanVO, and null can arrive through the network callback.
                    override fun onSuccess(data: TaskBeanVO) {
                        resultLiveData.postValue(data)
                    }
                })
        )

    /**
     * 区域变更详情
     * */
    fun postAreaChangeDetail(
        param: AreaChangeDetailParam,
        resultLiveData: MutableLiveData<AreaChangeVO>
    ) = addSubscribe(mService.postAreaChangeDetail(param)
        .compose(RxUtil.rxSchedulerHelper())
        .map(ServerResponseFunc())
        .onErrorResumeNext(
            HttpResponseFunc()
        )
        .subscribeWith(object : CommonSubscriber<AreaChangeVO?>() {
            // The subscriber is typed with a nullable AreaChangeVO, so a null payload coming out
            // of ServerResponseFunc is posted as is. No network callback is passed here, so this
            // method itself never posts an explicit null.
            override fun onSuccess(data: AreaChangeVO?) {
                resultLiveData.postValue(data)
            }
        }))

    /**
     * 区域变更申请提交
     * */
    fun postAreaChange(param: AreaChangeParam, resultLiveData: MutableLiveData<BaseResponse<Any>>) =
        addSubscribe(mService.postAreaChange(param)
            .compose(RxUtil.rxSchedulerHelper())
            .onErrorResumeNext(HttpResponseFunc())
            .subscribeWith(object : CommonSubscriber<BaseResponse<Any>>() {
                // There is no ServerResponseFunc step, so the full BaseResponse is posted and the
                // caller decides success from its fields rather than from whether onSuccess fired.
                override fun onSuccess(data: BaseResponse<Any>) {
                    resultLiveData.postValue(data)
                }
            }))

    /**
     * Last subscriber started by getWorkOrderData, or null before the first call. It is kept so
     * that a newer list request can dispose the older one before that one's response arrives.
     */
    private var getWorkOrderDataSubscribeWith: CommonSubscriber<*>? = null
    /**
     * Loads one page of work orders and posts the raw envelope. Example: currentPage 3, priority
     * 1, state null and listType L give the map {currentPage="3", listType=L, pageSize=20,
     * priority="1"}, with no state key.
     */
    fun getWorkOrderData(
        param: WorkOrderListParam,
        taskListResult: MutableLiveData<BaseResponse<TaskBeanVO>>
    ) {
        // A TreeMap iterates its keys in sorted order, so the parameters are handed to the service
        // alphabetically no matter which optional ones are present.
        val map = TreeMap<String, Any>()
        // Optional filter: it is left out entirely when null; when set, it is sent in its toString
        // form.
        param.priority?.also {
            map["priority"] = it.toString()
        }
        // Unlike priority, state is stored without conversion, and only when it is non-null.
        param.state?.also {
            map["state"] = it
        }
        // These keys are always present: the page number as a string and a fixed page size of 20
        // as an Int. The map therefore mixes value types, which is why it is typed Any.
        map["currentPage"] = param.currentPage.toString()
        map["pageSize"] = 20
        map["listType"] = param.listType
        val projectTagGroupTypes = param.projectTagGroupTypes

        // Null and empty lists both become an empty array, so the spread into the vararg below
        // passes zero extra arguments instead of needing a null check at the call.
        val result = if (projectTagGroupTypes.isNullOrEmpty()) {
            arrayOf<String>()
        } else {
            projectTagGroupTypes.toTypedArray()
        }
        // Disposing the previous subscriber stops a slower earlier page from posting after a newer
        // one. Example: if page 1 and then page 2 are requested before page 1 answers, only the
        // page 2 response reaches taskListResult.
        getWorkOrderDataSubscribeWith?.also {
            it.dispose()
        }

        // No ServerResponseFunc is used, so taskListResult receives the whole envelope, including
        // non-success codes.
        getWorkOrderDataSubscribeWith =
            mService.getWorkOrderData1(map, *result)
                .compose(RxUtil.rxSchedulerHelper())
                .onErrorResumeNext(
                    HttpResponseFunc()
                )
                .subscribeWith(object : CommonSubscriber<BaseResponse<TaskBeanVO>>() {
                    override fun onSuccess(data: BaseResponse<TaskBeanVO>) {
                        taskListResult.postValue(data)
                    }
                })
        // The field is non-null here because it was assigned just above. Registering it with
        // addSubscribe treats it like every other request the repository starts.
        addSubscribe(getWorkOrderDataSubscribeWith!!)
    }

    /**
     * 退押
     * */
    fun postDepositRefund(param: AreaChangeParam, resultLiveData: MutableLiveData<BaseResponse<Any>>) =
        addSubscribe(
            mService.postDepositRefund(param)
                .compose(RxUtil.rxSchedulerHelper())
                .onErrorResumeNext(
                    HttpResponseFunc()
                )
                .subscribeWith(object : CommonSubscriber<BaseResponse<Any>>() {
                    // Takes the same AreaChangeParam type as postAreaChange and postTaskApproval,
                    // and posts the raw envelope.
                    override fun onSuccess(data: BaseResponse<Any>) {
                        resultLiveData.postValue(data)
                    }
                })
        )

    /**
     * 巡查
     * */
    fun getFindWorkData(taskKey: String, resultLiveData: MutableLiveData<FindWorkVO>) =
        addSubscribe(taskService.getFindWorkData(taskKey)
            .compose(RxUtil.rxSchedulerHelper())
            .map(ServerResponseFunc())
            .onErrorResumeNext(
                HttpResponseFunc()
            )
            .subscribeWith(object : CommonSubscriber<FindWorkVO>() {
                // Keyed only by taskKey on TaskApi. The envelope is unwrapped, so the LiveData
                // holds the bare FindWorkVO.
                override fun onSuccess(data: FindWorkVO) {
                    resultLiveData.postValue(data)
                }
            }))

    /**
     * 巡查任务完成
     * */
    fun postTaskCompletedData(taskKey: String, resultLiveData: MutableLiveData<BaseResponse<Any>>) =
        addSubscribe(
            taskService.postTaskCompletedData(taskKey)
                .compose(RxUtil.rxSchedulerHelper())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(object : CommonSubscriber<BaseResponse<Any>>() {
                    // This is the only place that posts to resultLiveData for a completion.
                    // Because no network callback is given, observers hear nothing from this
                    // method when onSuccess is not reached.
                    override fun onSuccess(data: BaseResponse<Any>) {
                        resultLiveData.postValue(data)
                    }
                })
        )

    /**
     * 订单详情
     * */
    fun getOrderDetailData(map: Map<String, Any>, resultLiveData: MutableLiveData<BaseResponse<OrderDetailVO>>) =
        addSubscribe(taskService.getOrderDetailData(map)
            .compose(RxUtil.rxSchedulerHelper())
            .onErrorResumeNext(
                HttpResponseFunc()
            )
            .subscribeWith(object : CommonSubscriber<BaseResponse<OrderDetailVO>>() {
                // The query map is passed to the service unchanged, and the OrderDetailVO stays
                // inside its envelope.
                override fun onSuccess(data: BaseResponse<OrderDetailVO>) {
                    resultLiveData.postValue(data)
                }
            })
        )

    /**
     * 退押审核 失车失物
     * */
    fun postTaskApproval(param: AreaChangeParam, resultLiveData: MutableLiveData<BaseResponse<Any>>) =
        addSubscribe(taskService.postTaskApproval(param)
            .compose(RxUtil.rxSchedulerHelper())
            .onErrorResumeNext(
                HttpResponseFunc()
            )
            .subscribeWith(object : CommonSubscriber<BaseResponse<Any>>() {
                // Posts the approval reply as an envelope. Its shape matches postDepositRefund,
                // but the call goes through TaskApi instead of ApiService.
                override fun onSuccess(data: BaseResponse<Any>) {
                    resultLiveData.postValue(data)
                }
            })
        )

    /**
     * 巡查查点
     * */
    fun postPatrolRecordData(param: PatrolRecordParam, resultLiveData: MutableLiveData<BaseResponse<Any>>) =
        addSubscribe(
            taskService.postPatrolRecordData(param)
                .compose(RxUtil.rxSchedulerHelper())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(object : CommonSubscriber<BaseResponse<Any>>() {
                    // Each checked patrol point is sent as one PatrolRecordParam, and the envelope
                    // is posted unchanged.
                    override fun onSuccess(data: BaseResponse<Any>) {
                        resultLiveData.postValue(data)
                    }
                })
        )

    /**
     * 外勤维修完成
     * */
    fun postOrderDetailComplete(param: OrderDetailParam, resultLiveData: MutableLiveData<BaseResponse<Any>>) =
        addSubscribe(taskService.postOrderDetailComplete(param)
            .compose(RxUtil.rxSchedulerHelper())
            .onErrorResumeNext(
                HttpResponseFunc()
            )
            .subscribeWith(object : CommonSubscriber<BaseResponse<Any>>() {
                // Field-repair completion takes a typed OrderDetailParam, whereas the in-house
                // variant below takes a free-form map.
                override fun onSuccess(data: BaseResponse<Any>) {
                    resultLiveData.postValue(data)
                }
            })
        )

    /**
     * 内勤维修完成
     * */
    fun postOrderDetailCompleteFee(param: Map<String, Any>, resultLiveData: MutableLiveData<BaseResponse<TollVo>>) =
        addSubscribe(
            taskService.postOrderDetailCompleteFee(param)
                .compose(RxUtil.rxSchedulerHelper())
                .onErrorResumeNext(
                    HttpResponseFunc()
                )
                .subscribeWith(object : CommonSubscriber<BaseResponse<TollVo>>() {
                    // The reply carries a TollVo inside the envelope, so the caller reads both the
                    // status and the fee data from one object.
                    override fun onSuccess(data: BaseResponse<TollVo>) {
                        resultLiveData.postValue(data)
                    }
                })
        )

    /**
     * 是否未交费
     * */
    fun getFeeOrderStatus(orderKey: String, resultLiveData: MutableLiveData<BaseResponse<FeeStatusVo>>) =
        addSubscribe(
            taskService.getFeeOrderStatus(orderKey)
                .compose(RxUtil.rxSchedulerHelper())
                .onErrorResumeNext(
                    HttpResponseFunc()
                )
                .subscribeWith(object : CommonSubscriber<BaseResponse<FeeStatusVo>>() {
                    // Looks up the fee state by orderKey alone, and the FeeStatusVo stays wrapped
                    // in its envelope.
                    override fun onSuccess(data: BaseResponse<FeeStatusVo>) {
                        resultLiveData.postValue(data)
                    }
                })
        )

    /**
     * 志愿者巡查，维修详情
     * */
    fun getVolunteerTaskErrorDetail(formKey: String, resultLiveData: MutableLiveData<TaskErrorVO>) =
        addSubscribe(mService.getVolunteerTaskErrorDetail(formKey)
            .compose(RxUtil.rxSchedulerHelper())
            .map(ServerResponseFunc())
            .onErrorResumeNext(
                HttpResponseFunc()
            )
            .subscribeWith(object : CommonSubscriber<TaskErrorVO>() {
                // Unwrapped by ServerResponseFunc, so the LiveData receives the bare TaskErrorVO
                // for the given formKey.
                override fun onSuccess(data: TaskErrorVO) {
                    resultLiveData.postValue(data)
                }
            })
        )

    /**
     * 退款详情
     * */
    fun getDepositRefundDetail(key: String, resultLiveData: MutableLiveData<DepositRefundVO>) =
        addSubscribe(mService.getDepositRefundDetail(key)
            .compose(RxUtil.rxSchedulerHelper())
            .map(ServerResponseFunc())
            .onErrorResumeNext(
                HttpResponseFunc()
            )
            .subscribeWith(object : CommonSubscriber<DepositRefundVO>() {
                // Unwrapped like getVolunteerTaskErrorDetail, so observers get a DepositRefundVO
                // with no status fields.
                override fun onSuccess(data: DepositRefundVO) {
                    resultLiveData.postValue(data)
                }
            })
        )

    /**
     * 订单派发
     * */
    fun dispatchOrder(map: Map<String, Any>, resultLiveData: MutableLiveData<BaseResponse<Any>>) =
        addSubscribe(mService.dispatchOrder(map)
            .compose(RxUtil.rxSchedulerHelper())
            .onErrorResumeNext(
                HttpResponseFunc()
            )
            .subscribeWith(object : CommonSubscriber<BaseResponse<Any>>() {
                // The dispatch map goes straight to ApiService, and the envelope is posted without
                // inspection.
                override fun onSuccess(data: BaseResponse<Any>) {
                    resultLiveData.postValue(data)
                }
            })
        )

    /**
     * 下班
     * */
    fun afterWork(param: AfterWorker, resultLiveData: MutableLiveData<BaseResponse<AfterWorkVO>>) =
        addSubscribe(taskService.afterWork(param)
            .compose(RxUtil.rxSchedulerHelper())
            .onErrorResumeNext(
                HttpResponseFunc()
            )
            .subscribeWith(object : CommonSubscriber<BaseResponse<AfterWorkVO>>(
                CommonSubscriber.NetworkInterfaceCallback { resultLiveData.postValue(null) }
            ) {
                // Observers receive either the AfterWorkVO envelope from onSuccess or null from
                // the network callback, so a null check comes before any field is read.
                override fun onSuccess(data: BaseResponse<AfterWorkVO>) {
                    resultLiveData.postValue(data)
                }
            })
        )

    /**
     *意见反馈
     * */
    fun taskComment(param: TaskCommentParam, resultLiveData: MutableLiveData<BaseResponse<Any>>) =
        addSubscribe(
            taskService.taskComment(param)
                .compose(RxUtil.rxSchedulerHelper())
                .onErrorResumeNext(
                    HttpResponseFunc()
                )
                .subscribeWith(object : CommonSubscriber<BaseResponse<Any>>() {
                    // Feedback submission; the envelope is posted as received.
                    override fun onSuccess(data: BaseResponse<Any>) {
                        resultLiveData.postValue(data)
                    }
                })
        )

    /**
     * 外部销点*/
    fun gatePoint(
        projectKey: String, positionKey: String,
        resultLiveData: MutableLiveData<List<TaskPointVO>>
    ) =
        addSubscribe(
            taskService.gatePoint(
                mapOf(
                    "projectKey" to projectKey,
                    "positionKey" to positionKey
                )
            )
                .compose(RxUtil.rxSchedulerHelper())
                .map(ServerResponseFunc())
                .onErrorResumeNext(
                    HttpResponseFunc()
                )
                .subscribeWith(object : CommonSubscriber<List<TaskPointVO>>() {
                    // The request map is built inline from exactly two keys, projectKey and
                    // positionKey. The list is unwrapped, so observers get the TaskPointVO list
                    // directly.
                    override fun onSuccess(data: List<TaskPointVO>) {
                        resultLiveData.postValue(data)
                    }
                })
        )

    /**
     * 出入门时间成功*/
    fun gateDuration(param: GateDuration, resultLiveData: MutableLiveData<BaseResponse<Any>>) =
        addSubscribe(
            taskService.gateDuration(param)
                .compose(RxUtil.rxSchedulerHelper())
                .onErrorResumeNext(
                    HttpResponseFunc()
                )
                .subscribeWith(object : CommonSubscriber<BaseResponse<Any>>() {
                    // GateDuration is forwarded as is, and the envelope is posted without
                    // inspection.
                    override fun onSuccess(data: BaseResponse<Any>) {
                        resultLiveData.postValue(data)
                    }
                })
        )

    /**
     * 外部销点列表
     * */
    fun outsidePoint(resultLiveData: MutableLiveData<List<TaskPointVO>>) =
        addSubscribe(
            taskService.outsidePoint()
                .compose(RxUtil.rxSchedulerHelper())
                .map(ServerResponseFunc())
                .onErrorResumeNext(
                    HttpResponseFunc()
                )
                .subscribeWith(object : CommonSubscriber<List<TaskPointVO>>() {
                    // Takes no parameters. It shares its unwrapped TaskPointVO list type with
                    // gatePoint and railBorderList, so one observer type can serve all three.
                    override fun onSuccess(data: List<TaskPointVO>) {
                        resultLiveData.postValue(data)
                    }
                })
        )

    /**
     * 安检签到成功
     * */
    fun securityScan(
        securityScanParam: SecurityScanParam,
        resultLiveData: MutableLiveData<BaseResponse<ToWorkVO>>
    ) =
        addSubscribe(
            taskService.securityScan(
                securityScanParam.positionKey,
                securityScanParam.latitude,
                securityScanParam.longitude
            )
                .compose(RxUtil.rxSchedulerHelper())
                .onErrorResumeNext(
                    HttpResponseFunc()
                )
                .subscribeWith(object : CommonSubscriber<BaseResponse<ToWorkVO>>() {
                    // The three fields of SecurityScanParam are unpacked into separate arguments:
                    // position key, then latitude, then longitude. Reordering them would misplace
                    // the coordinates.
                    override fun onSuccess(data: BaseResponse<ToWorkVO>) {
                        resultLiveData.postValue(data)
                    }
                })
        )

    /**
     * 内部销点列表
     * */
    fun insidePoint(key: String, resultLiveData: MutableLiveData<List<StairsPointVO>>) =
        addSubscribe(
            taskService.insidePoint(key)
                .compose(RxUtil.rxSchedulerHelper())
                .map(ServerResponseFunc())
                .onErrorResumeNext(
                    HttpResponseFunc()
                )
                .subscribeWith(object : CommonSubscriber<List<StairsPointVO>>() {
                    // Unwrapped, so the LiveData holds the StairsPointVO list for the given key
                    // directly.
                    override fun onSuccess(data: List<StairsPointVO>) {
                        resultLiveData.postValue(data)
                    }
                })
        )

    /**
     * 铁轨附近列表
     * */
    fun railBorderList(
        param: HashMap<String, String>,
        resultLiveData: MutableLiveData<List<TaskPointVO>>
    ) =
        addSubscribe(
            taskService.railBorderList(param)
                .compose(RxUtil.rxSchedulerHelper())
                .map(ServerResponseFunc())
                .onErrorResumeNext(
                    HttpResponseFunc()
                )
                .subscribeWith(object : CommonSubscriber<List<TaskPointVO>>() {
                    // The HashMap is forwarded as received, so the caller alone decides which
                    // query keys are sent.
                    override fun onSuccess(data: List<TaskPointVO>) {
                        resultLiveData.postValue(data)
                    }
                })
        )

    /**
     * 非正常销点
     * */
    fun losePoint(key: String, resultLiveData: MutableLiveData<BaseResponse<ToWorkVO>>) =
        addSubscribe(
            taskService.losePoint(mapOf("positionKey" to key))
                .compose(RxUtil.rxSchedulerHelper())
                .onErrorResumeNext(
                    HttpResponseFunc()
                )
                .subscribeWith(object : CommonSubscriber<BaseResponse<ToWorkVO>>() {
                    // Wraps the key under positionKey and posts the same ToWorkVO envelope type as
                    // securityScan.
                    override fun onSuccess(data: BaseResponse<ToWorkVO>) {
                        resultLiveData.postValue(data)
                    }
                })
        )

    /**
     * 获取打卡记录
     * */
    fun getPunchRecord(punchRecordResult: MutableLiveData<BaseResponse<List<GetPunchRecordVO>>>) {
        // Block-bodied, so this method returns Unit, while its expression-bodied siblings return
        // whatever addSubscribe returns.
        addSubscribe(
            taskService.getPunchRecord()
                .compose(RxUtil.rxSchedulerHelper())
                .onErrorResumeNext(
                    HttpResponseFunc()
                )
                .subscribeWith(object : CommonSubscriber<BaseResponse<List<GetPunchRecordVO>>>(
                    CommonSubscriber.NetworkInterfaceCallback { punchRecordResult.postValue(null) }
                ) {
                    // Either this envelope or null from the network callback reaches
                    // punchRecordResult.
                    override fun onSuccess(data: BaseResponse<List<GetPunchRecordVO>>) {
                        punchRecordResult.postValue(data)
                    }
                })
        )
    }

    /**
     * 上班
     * */
    fun onDuty(onDutyParam: OnDutyParam, onDutyLiveData: MutableLiveData<BaseResponse<OnDutyVO>>) =
        addSubscribe(
            taskService.onDuty(onDutyParam)
                .compose(RxUtil.rxSchedulerHelper())
                .onErrorResumeNext(
                    HttpResponseFunc()
                )
                .subscribeWith(object : CommonSubscriber<BaseResponse<OnDutyVO>>() {
                    // The clock-in reply is posted as an envelope. Without a network callback,
                    // observers see no explicit null from this method.
                    override fun onSuccess(data: BaseResponse<OnDutyVO>) {
                        onDutyLiveData.postValue(data)
                    }
                })
        )

    /**
     * 人员编制
     * */
    fun getPersonnelList(
        map: Map<String, Any>,
        resultLiveData: MutableLiveData<BaseResponse<MutableList<Bindle>>>
    ) =
        addSubscribe(
            taskService.getPersonnelList(map)
                .compose(RxUtil.rxSchedulerHelper())
                .onErrorResumeNext(
                    HttpResponseFunc()
                )
                .subscribeWith(
                    object : CommonSubscriber<BaseResponse<MutableList<Bindle>>>(
                        CommonSubscriber.NetworkInterfaceCallback { resultLiveData.postValue(null) }
                    ) {
                        // Like afterWork, this pairs the envelope with a null posted by the
                        // network callback, so observers must check for null.
                        override fun onSuccess(data: BaseResponse<MutableList<Bindle>>) {
                            resultLiveData.postValue(data)
                        }
                    }
                )
        )

    /**
     * Last subscriber started by submitMatter, or null before the first call. It is kept so that a
     * repeated submit disposes the pending one.
     */
    private var postUserTokenSubscribeWith: CommonSubscriber<BaseResponse<String>>? = null
    fun submitMatter(matterOaram: MatterParam, resultLiveData: MutableLiveData<BaseResponse<String>>) {
        // Disposing first means only the newest submission can post. Example: if submit is tapped
        // twice quickly, the first reply is ignored once disposed.
        postUserTokenSubscribeWith?.also {
            it.dispose()
        }
        // No ServerResponseFunc is used; the String result stays inside its envelope, and the
        // network callback posts null.
        postUserTokenSubscribeWith =
            mService.submitMatter(matterOaram)
                .compose(RxUtil.rxSchedulerHelper())
                .onErrorResumeNext(
                    HttpResponseFunc()
                )
                .subscribeWith(object : CommonSubscriber<BaseResponse<String>>(
                    CommonSubscriber.NetworkInterfaceCallback { resultLiveData.postValue(null) }
                ) {
                    override fun onSuccess(data: BaseResponse<String>) {
                        resultLiveData.postValue(data)
                    }
                })
        // The field is non-null here because it was assigned just above, and it is then registered
        // like every other request.
        addSubscribe(postUserTokenSubscribeWith!!)
    }

    /**
     * 订单审核提交
     * */
    fun postOrderReviewComplete(param: OrderDetailParam, resultLiveData: MutableLiveData<BaseResponse<Any>>) =
        addSubscribe(mService.postOrderReviewComplete(param)
            .compose(RxUtil.rxSchedulerHelper())
            .onErrorResumeNext(
                HttpResponseFunc()
            )
            .subscribeWith(object : CommonSubscriber<BaseResponse<Any>>() {
                // Review submission goes through ApiService with an OrderDetailParam, the same
                // type used by postOrderDetailComplete on TaskApi.
                override fun onSuccess(data: BaseResponse<Any>) {
                    resultLiveData.postValue(data)
                }
            })
        )

    /**
     * 拒绝接单
     * */
    fun postRefuse(map: Map<String, String>, resultLiveData: MutableLiveData<BaseResponse<String>>) =
        addSubscribe(mService.submitRefuse(map)
            .compose(RxUtil.rxSchedulerHelper())
            .onErrorResumeNext(
                HttpResponseFunc()
            )
            .subscribeWith(object : CommonSubscriber<BaseResponse<String>>() {
                // The refusal map goes to ApiService's submitRefuse, and the String envelope is
                // posted unchanged.
                override fun onSuccess(data: BaseResponse<String>) {
                    resultLiveData.postValue(data)
                }
            })
        )

    /**
     * 取消任务
     * */
    fun postCancel(map: Map<String, String>, resultLiveData: MutableLiveData<BaseResponse<String>>) =
        addSubscribe(mService.submitCancel(map)
            .compose(RxUtil.rxSchedulerHelper())
            .onErrorResumeNext(
                HttpResponseFunc()
            )
            .subscribeWith(object : CommonSubscriber<BaseResponse<String>>() {
                // Cancellation mirrors postRefuse but calls submitCancel. Both take a
                // String-valued map.
                override fun onSuccess(data: BaseResponse<String>) {
                    resultLiveData.postValue(data)
                }
            })
        )

    /**
     * 开始服务
     * */
    fun postAccept(taskInfoKey: String, projectTagKey: String, resultLiveData: MutableLiveData<BaseResponse<String>>) =
        addSubscribe(mService.submitAccept(taskInfoKey, projectTagKey)
            .compose(RxUtil.rxSchedulerHelper())
            .onErrorResumeNext(
                HttpResponseFunc()
            )
            .subscribeWith(object : CommonSubscriber<BaseResponse<String>>() {
                // Both keys are passed as separate arguments in this order: taskInfoKey first,
                // then projectTagKey.
                override fun onSuccess(data: BaseResponse<String>) {
                    resultLiveData.postValue(data)
                }
            })
        )

    /**
     * 已到达
     * */
    fun postArrive(taskInfoKey: String, resultLiveData: MutableLiveData<BaseResponse<String>>) =
        addSubscribe(mService.submitArrive(taskInfoKey)
            .compose(RxUtil.rxSchedulerHelper())
            .onErrorResumeNext(HttpResponseFunc())
            .subscribeWith(object : CommonSubscriber<BaseResponse<String>>() {
                // Arrival is reported by taskInfoKey alone, and the envelope is posted as
                // received.
                override fun onSuccess(data: BaseResponse<String>) {
                    resultLiveData.postValue(data)
                }
            })
        )

    /**
     * 获取地区所有班次信息
     * @param map id(班次key)
     */
    fun getWorkShiftList(
        map: Map<String, Any>,
        resultLiveData: MutableLiveData<BaseResponse<MutableList<PunchWorkShiftVO>>>
    ) = addSubscribe(
        taskService.getWorkShiftList(map)
            .compose(RxUtil.rxSchedulerHelper())
            .onErrorResumeNext(
                HttpResponseFunc()
            )
            .subscribeWith(object : CommonSubscriber<BaseResponse<MutableList<PunchWorkShiftVO>>>() {
                // The shift list stays in its envelope, so an empty list and a failed status are
                // told apart through the BaseResponse fields.
                override fun onSuccess(data: BaseResponse<MutableList<PunchWorkShiftVO>>) {
                    resultLiveData.postValue(data)
                }
            })
    )

    /**
     * 获取考勤范围
     * @param map placeKey:id
     */
    fun getPunchRangeList(
        map: Map<String, Any>,
        resultLiveData: MutableLiveData<BaseResponse<MutableList<PunchRangeVO>>>
    ) = addSubscribe(
        taskService.getPunchRangeList(map)
            .compose(RxUtil.rxSchedulerHelper())
            .onErrorResumeNext(
                HttpResponseFunc()
            )
            .subscribeWith(object : CommonSubscriber<BaseResponse<MutableList<PunchRangeVO>>>() {
                // Same pattern as getWorkShiftList, applied to attendance ranges on TaskApi.
                override fun onSuccess(data: BaseResponse<MutableList<PunchRangeVO>>) {
                    resultLiveData.postValue(data)
                }
            })
    )

    /**
     * 获取工作岗位列表
     * @param map placeKey: id
     */
    fun getWorkPostList(
        map: Map<String, Any>,
        resultLiveData: MutableLiveData<BaseResponse<MutableList<PunchPositionVO>>>
    ) = addSubscribe(
        taskService.getWorkPostList(map)
            .compose(RxUtil.rxSchedulerHelper())
            .onErrorResumeNext(HttpResponseFunc())
            .subscribeWith(object : CommonSubscriber<BaseResponse<MutableList<PunchPositionVO>>>() {
                // Same pattern again, for work positions; the list is mutable, so observers may
                // edit it in place.
                override fun onSuccess(data: BaseResponse<MutableList<PunchPositionVO>>) {
                    resultLiveData.postValue(data)
                }
            })
    )

    /**
     * 工单是否已转人
     * @param orderKey 在页面button获取
     * @return ...correctOrderStatus 1-已转人工单2-未转人工单
     */
    fun getTurnOrderType(orderKey: String,resultLiveData: MutableLiveData<BaseResponse<TurnPeopleStatusVo>>) = addSubscribe(
        taskService.getTurnOrderType(orderKey)
            .compose(RxUtil.rxSchedulerHelper())
            .onErrorResumeNext(HttpResponseFunc())
            .subscribeWith(object : CommonSubscriber<BaseResponse<TurnPeopleStatusVo>>() {
                // The status described above arrives inside TurnPeopleStatusVo, which stays
                // wrapped in the envelope.
                override fun onSuccess(data: BaseResponse<TurnPeopleStatusVo>) {
                    resultLiveData.postValue(data)
                }
            })
    )
}
