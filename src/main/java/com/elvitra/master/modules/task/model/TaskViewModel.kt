/*
 * Gives task, work-order, punch-in, patrol and dispatch screens one place to start server calls.
 * Each public method hands its arguments, sometimes wrapped in a small map, to the TaskRepository,
 * together with one of this class's MutableLiveData fields. Screens observe those fields to get
 * results. Some fields are shared by several methods, so an observer cannot tell which call
 * produced a value: orderDetailCompleteResult, baseResponseResult, dispatchOrderResult and
 * postRefuseResult are the shared ones. Nothing here keeps state between calls other than the
 * LiveData instances themselves.
 */
package com.elvitra.master.modules.task.model

import androidx.lifecycle.MutableLiveData

import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.app.net.base.model.BaseViewModel
import com.elvitra.executive.modules.task.model.response.FeeStatusVo
import com.elvitra.executive.modules.task.model.response.TollVo
import com.elvitra.master.data.bean.punch.AfterWorkVO
import com.elvitra.master.data.bean.punch.GetPunchRecordVO
import com.elvitra.master.data.bean.punch.OnDutyVO
import com.elvitra.master.data.bean.task.TaskBeanVO
import com.elvitra.master.data.param.OnDutyParam
import com.elvitra.master.data.param.SecurityScanParam
import com.elvitra.master.data.param.WorkOrderListParam
import com.elvitra.master.modules.matter.model.request.MatterParam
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
import com.elvitra.master.modules.task.model.response.TollViewVo
import com.elvitra.master.modules.task.model.response.TurnPeopleStatusVo

/**
 * The repository is kept in the public `model` property, so callers can reach it directly as well
 * as through these wrappers.
 */
class TaskViewModel(val model: TaskRepository) : BaseViewModel<TaskRepository>() {

    /**
     * Holds the bare TaskBeanVO rather than a BaseResponse wrapper, so observers of this field see
     * no response envelope.
     */
    val taskListResult = MutableLiveData<TaskBeanVO>()
    val matterRecordListResult = MutableLiveData<TaskBeanVO>()

    /**
     * Created only on first access through the lazy delegate. It stays private, but the getter
     * below returns the same mutable instance, so callers can still write to it.
     */
    private val depositRefundData: MutableLiveData<DepositRefundVO> by lazy { MutableLiveData<DepositRefundVO>() }
    fun getDepositRefundResult(): MutableLiveData<DepositRefundVO> = depositRefundData

    val orderDetailResult = MutableLiveData<BaseResponse<OrderDetailVO>>()
    val orderDetailCompleteResult = MutableLiveData<BaseResponse<Any>>()
    val orderDetailCompleteFeeResult = MutableLiveData<BaseResponse<TollVo>>()
    val orderFeeStatusResult = MutableLiveData<BaseResponse<FeeStatusVo>>()
    /**
     * Shared target for both postDepositRefund and postAreaChange. A value here can come from
     * either call.
     */
    private val baseResponseResult = MutableLiveData<BaseResponse<Any>>()
    fun getBaseResult(): MutableLiveData<BaseResponse<Any>> = baseResponseResult
    val patrolRecordResult = MutableLiveData<BaseResponse<Any>>()
    val taskCompletedResult = MutableLiveData<BaseResponse<Any>>()
    val getPunchRecordResult = MutableLiveData<BaseResponse<List<GetPunchRecordVO>>>()
    val onDutyLiveData = MutableLiveData<BaseResponse<OnDutyVO>>()
    val personnelListResult = MutableLiveData<BaseResponse<MutableList<Bindle>>>()
    val dispatchOrderResult = MutableLiveData<BaseResponse<Any>>()
    val postRefuseResult = MutableLiveData<BaseResponse<String>>()
    val postAcceptResult = MutableLiveData<BaseResponse<String>>()
    val postArriveResult = MutableLiveData<BaseResponse<String>>()
    /**
     * Filled by the same repository method as taskListResult. This lets the pending list and the
     * normal task list be observed separately.
     */
    val taskPendingListResult = MutableLiveData<TaskBeanVO>()
    val punchRangeListResult = MutableLiveData<BaseResponse<MutableList<PunchRangeVO>>>()
    val punchPositionListResult = MutableLiveData<BaseResponse<MutableList<PunchPositionVO>>>()
    val punchWorkShiftListResult =
        MutableLiveData<BaseResponse<MutableList<PunchWorkShiftVO>>>()
    val turnOrderTypeResult = MutableLiveData<BaseResponse<TurnPeopleStatusVo>>()
    val areaChangeResult = MutableLiveData<AreaChangeVO>()
    val findWorkResult = MutableLiveData<FindWorkVO>()
    /**
     * The private field and its public getter share the name getVolunteerTaskErrorDetailResult.
     * The getter hands out the same instance.
     */
    private val getVolunteerTaskErrorDetailResult = MutableLiveData<TaskErrorVO>()
    fun getVolunteerTaskErrorDetailResult(): MutableLiveData<TaskErrorVO> = getVolunteerTaskErrorDetailResult
    val taskApprovalResult = MutableLiveData<BaseResponse<Any>>()

    val submitListResult = MutableLiveData<BaseResponse<String>>()

    /**
     * This field and the other `by lazy` LiveData fields below are built the first time they are
     * read, not when the view model is created.
     */
    val afterWorkData: MutableLiveData<BaseResponse<AfterWorkVO>> by lazy { MutableLiveData<BaseResponse<AfterWorkVO>>() }

    val taskCommentData: MutableLiveData<BaseResponse<Any>> by lazy { MutableLiveData<BaseResponse<Any>>() }

    val gatePointData: MutableLiveData<List<TaskPointVO>> by lazy { MutableLiveData<List<TaskPointVO>>() }

    val gateDurationData: MutableLiveData<BaseResponse<Any>> by lazy { MutableLiveData<BaseResponse<Any>>() }

    /**
     * A property and a method are both named outsidePoint. The method writes through this
     * property; insidePoint and railBorderList follow the same pattern.
     */
    val outsidePoint: MutableLiveData<List<TaskPointVO>> by lazy { MutableLiveData<List<TaskPointVO>>() }

    val securityScanData: MutableLiveData<BaseResponse<ToWorkVO>> by lazy { MutableLiveData<BaseResponse<ToWorkVO>>() }

    val insidePoint: MutableLiveData<List<StairsPointVO>> by lazy { MutableLiveData<List<StairsPointVO>>() }

    val railBorderList: MutableLiveData<List<TaskPointVO>> by lazy { MutableLiveData<List<TaskPointVO>>() }

    val losePointData: MutableLiveData<BaseResponse<ToWorkVO>> by lazy { MutableLiveData<BaseResponse<ToWorkVO>>() }

    val getWorkOrderDataResult = MutableLiveData<BaseResponse<TaskBeanVO>>()


    /**
     * Unlike most result fields, findWorkResult carries FindWorkVO directly, without a
     * BaseResponse.
     */
    fun getFindWorkData(taskKey: String){
        model.getFindWorkData(taskKey,findWorkResult)
    }
    fun postPatrolRecordData(param: PatrolRecordParam) {
        model.postPatrolRecordData(param, patrolRecordResult)
    }

    fun postTaskCompletedData(taskKey: String) {
        model.postTaskCompletedData(taskKey, taskCompletedResult)
    }

    fun postTaskApproval(param: AreaChangeParam) {
        model.postTaskApproval(param,taskApprovalResult)
    }

    fun getOrderDetailData(map: Map<String, Any>) {
        model.getOrderDetailData(map, orderDetailResult)
    }

    fun postOrderDetailComplete(param: OrderDetailParam) {
        model.postOrderDetailComplete(param, orderDetailCompleteResult)
    }

    /**
     * The request map always has "workOrderReportParam" and "amount". The
     * "materialCreateParamList" key is added only when the list is non-empty. For example, an
     * empty list sends a 2-entry map, and a list with one TollViewVo sends a 3-entry map.
     */
    fun postOrderDetailCompleteFee(
        param: OrderDetailParam,
        money: String,
        materialCreateParamList: List<TollViewVo>
    ) {
        if (materialCreateParamList.isEmpty()) {
            model.postOrderDetailCompleteFee(
                mapOf("workOrderReportParam" to param, "amount" to money),
                orderDetailCompleteFeeResult
            )
        } else {
            model.postOrderDetailCompleteFee(
                mapOf(
                    "workOrderReportParam" to param, "amount" to money,
                    "materialCreateParamList" to materialCreateParamList
                ),
                orderDetailCompleteFeeResult
            )
        }
    }

    fun getFeeOrderStatus(orderKey: String) {
        model.getFeeOrderStatus(orderKey, orderFeeStatusResult)
    }

    fun getVolunteerTaskErrorDetail(formKey: String) {
        model.getVolunteerTaskErrorDetail(formKey, getVolunteerTaskErrorDetailResult)
    }
    /**
     * 我的任务列表
     */
    fun getTaskList(map: Map<String, Any>) {
        model.getTaskList(map, taskListResult)
    }

    /**
     * 物品记录
     */
    fun postMatterRecord(param: MatterRecordParam) {
        model.postMatterRecord(param, matterRecordListResult)
    }

    /**
     * 押金退回
     */
    fun getDepositRefundDetail(key: String) {
        model.getDepositRefundDetail(key, depositRefundData)
    }

    /**
     * 押金退回
     */
    fun postDepositRefund(param: AreaChangeParam) {
        // Writes into the same baseResponseResult as postAreaChange. Observers must know which
        // call they started.
        model.postDepositRefund(param, baseResponseResult)
    }

    /**
     * 商户调岗
     */
    fun postAreaChangeDetail(param: AreaChangeDetailParam) {
        model.postAreaChangeDetail(param, areaChangeResult)
    }

    /**
     * 商户调岗
     */
    fun postAreaChange(param: AreaChangeParam) {
        // Shares baseResponseResult with postDepositRefund.
        model.postAreaChange(param, baseResponseResult)
    }

    fun afterWork(param: AfterWorker) {
        model.afterWork(param, afterWorkData)
    }

    fun taskComment(param: TaskCommentParam) {
        model.taskComment(param, taskCommentData)
    }

    fun gatePoint(key: String, positionKey: String) {
        model.gatePoint(key, positionKey, gatePointData)
    }

    fun gateDuration(param: GateDuration) {
        model.gateDuration(param, gateDurationData)
    }

    fun outsidePoint() {
        model.outsidePoint(outsidePoint)
    }

    fun securityScan(param: SecurityScanParam) {
        model.securityScan(param, securityScanData)
    }

    fun insidePoint(key: String) {
        model.insidePoint(key, insidePoint)
    }

    /**
     * Results go to the caller's LiveData when one is given, and otherwise to the railBorderList
     * field. This lets one screen run several border queries without their results overwriting
     * each other.
     */
    fun railBorderList(param: HashMap<String, String>, liveData: MutableLiveData<List<TaskPointVO>>? = null) {
        model.railBorderList(param, liveData ?: railBorderList)
    }

    fun losePoint(key: String) {
        model.losePoint(key, losePointData)
    }

    fun getPunchRecord() {
        model.getPunchRecord(getPunchRecordResult)
    }

    fun onDuty(onDutyParam: OnDutyParam) {
        model.onDuty(onDutyParam, onDutyLiveData)
    }

    fun getPersonnelList(map: Map<String, Any>) {
        model.getPersonnelList(map, personnelListResult)
    }

    /**
     * Sends exactly three keys. Priority, remark and pictures are not part of this request.
     */
    fun dispatchOrder(projectTagKey: String, taskInfoKey: String, toUserKey: String) {
        model.dispatchOrder(
            mapOf(
                "projectTagKey" to projectTagKey,
                "taskInfoKey" to taskInfoKey,
                "toUserKey" to toUserKey
            ), dispatchOrderResult
        )
    }

    /**
     * Builds a dispatch request with no target user. "pictures" is left out when the list is
     * empty: an empty list sends 4 keys (projectTagKey, taskInfoKey, priority, remark), and a
     * non-empty list sends 5.
     */
    fun dispatchNoSelectOrder(
        projectTagKey: String,
        taskInfoKey: String,
        pictures: List<String>,
        priority: String,
        remark: String
    ) {
        if (pictures.isEmpty()) {
            model.dispatchOrder(
                mapOf(
                    "projectTagKey" to projectTagKey,
                    "taskInfoKey" to taskInfoKey,
                    "priority" to priority,
                    "remark" to remark
                ), dispatchOrderResult
            )
        } else {
            model.dispatchOrder(
                mapOf(
                    "projectTagKey" to projectTagKey,
                    "taskInfoKey" to taskInfoKey,
                    "pictures" to pictures,
                    "priority" to priority,
                    "remark" to remark
                ), dispatchOrderResult
            )
        }

    }

    /**
     * Builds the same request as dispatchNoSelectOrder plus "toUserKey". An empty picture list
     * gives 5 keys, and a non-empty one gives 6. All three dispatch methods report into
     * dispatchOrderResult.
     */
    fun dispatchSelectOrder(
        projectTagKey: String,
        taskInfoKey: String,
        pictures: List<String>,
        priority: String,
        remark: String,
        toUserKey: String
    ) {

        if (pictures.isEmpty()) {
            model.dispatchOrder(
                mapOf(
                    "projectTagKey" to projectTagKey,
                    "taskInfoKey" to taskInfoKey,
                    "priority" to priority,
                    "remark" to remark,
                    "toUserKey" to toUserKey
                ), dispatchOrderResult
            )
        } else {
            model.dispatchOrder(
                mapOf(
                    "projectTagKey" to projectTagKey,
                    "taskInfoKey" to taskInfoKey,
                    "pictures" to pictures,
                    "priority" to priority,
                    "remark" to remark,
                    "toUserKey" to toUserKey
                ), dispatchOrderResult
            )
        }

    }

    fun getWorkOrderData(param: WorkOrderListParam) {
        model.getWorkOrderData(param, getWorkOrderDataResult)
    }

    fun submitMatter(matterOaram: MatterParam){
        model.submitMatter(matterOaram,submitListResult)
    }

    /**
     * Reports into orderDetailCompleteResult, the same field used by postOrderDetailComplete.
     */
    fun postOrderReviewComplete(param: OrderDetailParam) {
        model.postOrderReviewComplete(param, orderDetailCompleteResult)
    }

    /**
     * Refusal sends key, remark and projectTagKey. Its result lands in postRefuseResult, which
     * postCancel also uses.
     */
    fun postRefuse(key: String, remark: String, projectTagKey: String) {
        model.postRefuse(
            mapOf("key" to key, "remark" to remark, "projectTagKey" to projectTagKey),
            postRefuseResult
        )
    }

    /**
     * Cancel sends no projectTagKey. Its result shares postRefuseResult with postRefuse, so
     * observers of that field get both outcomes.
     */
    fun postCancel(key: String, remark: String) {
        model.postCancel(mapOf("key" to key, "remark" to remark), postRefuseResult)
    }

    /**
     * Unlike refuse and cancel, accept passes its keys as separate arguments rather than as a map.
     */
    fun postAccept(taskInfoKey: String, projectTagKey: String) {
        model.postAccept(taskInfoKey, projectTagKey, postAcceptResult)
    }

    fun postArrive(taskInfoKey: String) {
        model.postArrive(taskInfoKey, postArriveResult)
    }

    /**
     * Calls the same model.getTaskList as getTaskList but directs the result to
     * taskPendingListResult. The caller's map alone decides which tasks come back.
     */
    fun getPendingTaskList(map: Map<String, Any>) {
        model.getTaskList(map, taskPendingListResult)
    }

    /**
     * The group type and project key go into a 2-entry map for the work-shift query.
     */
    fun getWorkShiftList(groupType: String, projectKey: String) {
        model.getWorkShiftList(
            mapOf("groupType" to groupType, "projectKey" to projectKey),
            punchWorkShiftListResult
        )
    }

    /**
     * Sends an empty map, so the range query carries no filter from this side.
     */
    fun getPunchRangeList() {
        model.getPunchRangeList(mapOf(), punchRangeListResult)
    }

    /**
     * Only the project key is sent. Results go to punchPositionListResult, not to a field named
     * after work posts.
     */
    fun getWorkPostList(projectKey: String) {
        model.getWorkPostList(mapOf("projectKey" to projectKey), punchPositionListResult)
    }

    /**
     * The order key is passed as a plain string, and the status object arrives in
     * turnOrderTypeResult.
     */
    fun getTurnOrderType(orderKey: String) {
        model.getTurnOrderType(orderKey, turnOrderTypeResult)
    }
}
