/*
 * Shows the signed-in user's tasks with processStatus "1" in a swipe-to-refresh list that pages
 * ten rows at a time. initView creates the two view models, wires the adapter and its click
 * listeners, subscribes to their LiveData results and then asks for page 1. Every request goes
 * through getTaskData using the shared mPage counter: onRefresh resets it to 1, load-more raises
 * it, and a failed later page lowers it again. The list is reloaded after a join approval or
 * refusal succeeds, on bus events 3 or 4, and when the order-details screen returns RESULT_OK. Row
 * clicks open a chat, a native screen or an H5 page chosen by the row's taskType.
 */
package com.elvitra.master.modules.me.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.base.BaseActivity
import com.syvara.core.app.base.ContainerActivity
import com.syvara.core.app.bus.RxBus
import com.syvara.core.app.bus.event.Event
import com.syvara.core.app.loadmore.CustomLoadMoreView
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.app.net.base.IHttpConstant
import com.syvara.core.utils.ToastUtils
import com.syvara.core.weight.ItemDecoration
import com.elvitra.master.R
import com.elvitra.master.data.UrlConstants
import com.elvitra.master.data.bean.task.TaskBeanVO
import com.elvitra.master.data.bean.task.TaskRow
import com.elvitra.master.modules.communicate.model.CommunicateViewModel
import com.elvitra.master.modules.communicate.model.CommunicateViewModelFactory
import com.elvitra.master.modules.communicate.ui.ChatActivity
import com.elvitra.master.modules.me.adapter.AlreadyTaskAdapter
import com.elvitra.master.modules.task.model.TaskViewModel
import com.elvitra.master.modules.task.model.TaskViewModelFactory
import com.elvitra.master.modules.task.ui.AreaChangeActivity
import com.elvitra.master.modules.task.ui.DepositRefundActivity
import com.elvitra.master.modules.task.ui.FindWorkActivity
import com.elvitra.master.modules.task.ui.OrderDetailsActivity
import com.elvitra.master.modules.task.ui.TaskExceptionActivity
import com.elvitra.master.modules.web.CommonWebActivity
import com.tencent.imsdk.TIMConversationType
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import kotlinx.android.synthetic.main.activity_already_task.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

class AlreadyTaskActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener,
    BaseQuickAdapter.RequestLoadMoreListener,
    AlreadyTaskAdapter.OnCommunicationItemClickListener,
    AlreadyTaskAdapter.OnWorkOrderItemClickListener {

    private lateinit var mTaskViewModel: TaskViewModel
    private lateinit var mTeamViewModel: CommunicateViewModel
    /**
     * Sent as the processStatus filter and given to the adapter as its type; nothing here changes
     * it.
     */
    private var mProcessStatus = "1"
    /**
     * One-based page that the next getTaskData call asks for; the task observer decrements it when
     * a later page fails.
     */
    private var mPage = 1
    /**
     * Total row count from the latest successful response, which onLoadMoreRequested uses to
     * decide whether another page exists.
     */
    private var mTaskTotal = 0
    private var mUserTotal = 0
    private var state: String? = null
    private lateinit var mAdapter: AlreadyTaskAdapter
    /**
     * Adapter position of the row whose pass or refuse button was tapped last.
     */
    private var mPosition = -1
    override fun getLayoutId(): Int {
        return R.layout.activity_already_task
    }

    /**
     * The view models are assigned before subscribeUI because its observers read them;
     * setRefreshing(true) shows the spinner for the first load, and the task observer turns it
     * off.
     */
    override fun initView(savedInstanceState: Bundle?) {
        mTaskViewModel =
            ViewModelProviders.of(this, TaskViewModelFactory()).get(TaskViewModel::class.java)
        mTeamViewModel =
            ViewModelProviders.of(this, CommunicateViewModelFactory()).get(CommunicateViewModel::class.java)
        bl_list.setOnRefreshListener(this)
        bl_list.setRefreshing(true)
        val recyclerView: RecyclerView = bl_list.getBaseRecyclerView()
        recyclerView.layoutManager = LinearLayoutManager(this)
        mAdapter = AlreadyTaskAdapter()
        mAdapter.setType(mProcessStatus)
        mAdapter.setLoadMoreView(CustomLoadMoreView())
        mAdapter.setOnLoadMoreListener(this, recyclerView)
        mAdapter.setOnJoinTeamTaskItemClickListener(JoinTaskItemClick())
        mAdapter.setOnCommunicationItemClickListener(this)
        mAdapter.setOnWorkOrderItemClickListener(this)
        // The dp_10 dimension is truncated to whole pixels before it is given to ItemDecoration.
        val decorationSpace = mContext.resources.getDimension(R.dimen.dp_10).toInt()
        recyclerView.addItemDecoration(ItemDecoration(0, 0, decorationSpace, 0))
        recyclerView.adapter = mAdapter
        subscribeUI(mAdapter)
        initRxbus()
        getTaskData()
    }

    private fun subscribeUI(adapter: AlreadyTaskAdapter) {
        // A null result counts as a failed request. On a later page the counter rolls back so a
        // retry asks for the same page again: if page 3 fails, mPage goes back to 2 and the next
        // load-more asks for 3. On page 1 the error view is shown instead.
        mTaskViewModel.taskListResult.observe(this, Observer<TaskBeanVO?> { vo: TaskBeanVO? ->
            if (vo == null) {
                if (mPage > 1) {
                    mPage--
                    adapter.loadMoreFail()
                    return@Observer
                }
                adapter.setEmptyView(R.layout.error_view)
                bl_list.setRefreshing(false)
                return@Observer
            }
            mTaskTotal = vo.total
            // Page 1 replaces the adapter data, showing the empty view when there are no rows,
            // while a later page only appends its rows.
            if (mPage == 1) {
                if (vo.rows.isEmpty()) {
                    adapter.setNewData(emptyList())
                    adapter.setEmptyView(R.layout.empty_view)
                } else {
                    adapter.setNewData(vo.rows)
                }
                bl_list.setRefreshing(false)
            } else if (vo.rows.isNotEmpty()) {
                adapter.addData(vo.rows)
            }
            // Runs for every non-null result, so the load-more footer is reset even when a later
            // page comes back empty.
            adapter.loadMoreComplete()
        })

        // Approving and refusing handle their results the same way: hide the loading dialog,
        // reload from page 1 on success so the row shows its new state, and show the server
        // message in both cases.
        mTeamViewModel.agreeResult.observe(this, Observer<BaseResponse<Any>> {
            hideLoading()
            if (it.isSuccess()) {
                onRefresh()
            }
            ToastUtils.showToast(mContext,it.message)
        })
        mTeamViewModel.refuseResult.observe(this, Observer<BaseResponse<Any>> {
            hideLoading()
            if (it.isSuccess()) {
                onRefresh()
            }
            ToastUtils.showToast(mContext,it.message)
        })
    }

    @SuppressLint("CheckResult")
    private fun initRxbus() {
        // The subscription is handed to the base class's subscription method, and event codes
        // other than 3 and 4 are ignored.
        subscription(RxBus.getDefault().toObservable(Event::class.java)
            .subscribe { event ->
                // reload the list on bus event codes 3 and 4
                when (event.code) {
                    3,
                    4 -> onRefresh()
                }
            })
    }

    override fun onRefresh() {
        mPage = 1
        getTaskData()
    }

    /**
     * Assumes the pageSize of 10 set in getTaskData. With total 25: page 1 gives 15 > 0 so page 2
     * loads, page 2 gives 5 > 0 so page 3 loads, and page 3 gives -5 so loadMoreEnd is called.
     * With total 20, page 2 gives 0 and ends.
     */
    override fun onLoadMoreRequested() {
        if (mTaskTotal - mPage * 10 > 0) {
            mPage++
            getTaskData()
        } else {
            mAdapter.loadMoreEnd()
        }
    }

    /**
     * Opens a one-to-one chat with the row's fromAccount, shown under its userName and passed as
     * "chatInfo".
     */
    override fun onCommunicationItemClick(bean: TaskRow) {
        val info = ChatInfo()
        info.type = TIMConversationType.C2C
        info.id = bean.fromAccount
        info.chatName = bean.userName
        startActivity<ChatActivity>("chatInfo" to info)
    }

    /**
     * Chooses the target by taskType, and unlisted types do nothing. Only types 1, 9, 10 and 28
     * start for a result with code 1002, so only a return from those screens can trigger the
     * refresh in onActivityResult. Most other types open an H5 page built from H5_BASE_URL plus
     * the row's formKey.
     */
    override fun onWorkOrderItemClick(bean: TaskRow) {
        when (bean.taskType) {
            1, 9, 10, 28
            -> startActivityForResult<OrderDetailsActivity>(
                1002,
                "from" to "AlreadyTask",
                "key" to bean.formKey,
                "id" to bean.key,
                "type" to bean.processStatus,
                "typeOfWorkOrder" to bean.taskType
            )
            4 -> {
                val type = bean.processStatus
            }

            22 ->
                startActivity<CommonWebActivity>("url" to IHttpConstant.H5_BASE_URL + "/invoice/taskdetail?key=" + bean.formKey)
            25 -> //账单详情
                startActivity<CommonWebActivity>("url" to IHttpConstant.H5_BASE_URL + "/bill/detail/?formKey=" + bean.formKey)
            26 -> //面积变更申请
                startActivity<AreaChangeActivity>("from" to "AlreadyTaskActivity", "key" to bean.formKey)

            27 -> //押金退申请
                startActivity<DepositRefundActivity>("from" to "AlreadyTaskActivity", "key" to bean.formKey)
            12 -> startActivity<DepositRefundActivity>(
                "from" to "AlreadyTaskActivity",
                "key" to bean.formKey
            )
            // ContainerActivity gets the row key wrapped in a Bundle under "bundle", not as a
            // direct extra.
            13, 14 -> {
                val bundle = Bundle()
                bundle.putString("id", bean.key)
                startActivity<ContainerActivity>("bundle" to bundle)
            }

            29 ->
                startActivity<CommonWebActivity>("url" to IHttpConstant.H5_BASE_URL + "/decoration-inspectiond/detail/" + bean.formKey)

            34 ->
                startActivity<CommonWebActivity>("url" to IHttpConstant.H5_BASE_URL + "/bill/pay/success/charge?orderKey=" + bean.formKey)

            35 ->
                startActivity<CommonWebActivity>("url" to IHttpConstant.H5_BASE_URL + "/task/application-details?formKey=" + bean.formKey + "&isDone=1")

            36 -> //异常处理
                startActivity<TaskExceptionActivity>("key" to bean.formKey, "from" to "AlreadyTask")

            37 ->
                startActivity<CommonWebActivity>("url" to IHttpConstant.H5_BASE_URL + "/work-order/addTask/1?formKey=" + bean.formKey)

            38 ->
                startActivity<FindWorkActivity>("key" to bean.formKey)

            39 -> //	公司杂费申请
                startActivity<CommonWebActivity>("url" to IHttpConstant.H5_BASE_URL + "/task/waste-daily?formKey=" + bean.formKey)

            40 -> //人员车辆申请
                startActivity<CommonWebActivity>("url" to IHttpConstant.H5_BASE_URL + "/task/vehicle?formKey=" + bean.formKey)

            41 -> //服务中心日常申请
                startActivity<CommonWebActivity>("url" to IHttpConstant.H5_BASE_URL + "/task/service-centre-daily?formKey=" + bean.formKey)
        }
    }

    /**
     * A refresh needs both RESULT_OK and request code 1002, the code used for the order-details
     * launch.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == 1002) {
            onRefresh()
        }
    }

    /**
     * Sends the current mPage with the fixed page size and status filter; results come back
     * through taskListResult.
     */
    private fun getTaskData() {
        val map = mutableMapOf<String, Any>()
        map["currentPage"] = mPage
        map["pageSize"] = 10
        map["processStatus"] = mProcessStatus
        mTaskViewModel.getTaskList(map)
    }

    /**
     * Inner class, so its handlers can use the activity's view model, mPosition and loading
     * dialog.
     */
    inner class JoinTaskItemClick :
        AlreadyTaskAdapter.OnJoinTeamTaskItemClickListener {
        /**
         * Opens the join application page at JOIN_APPLY_DETAIL followed by "/" and the formKey,
         * and also passes the formKey as "id".
         */
        override fun onJoinTeamItemClick(bean: TaskRow) {
            startActivity<CommonWebActivity>(
                "url" to UrlConstants.JOIN_APPLY_DETAIL + "/" + bean.formKey, "id" to bean.formKey)
        }
        override fun onPassButtonClick(bean: TaskRow, position: Int) {
            // The loading dialog shown here is hidden by the agreeResult observer.
            showLoading(null)
            mPosition = position
            mTeamViewModel.agreeStaffJoin(mapOf("key" to bean.formKey))
        }

        override fun onRefuseButtonClick(bean: TaskRow, position: Int) {
            // The loading dialog shown here is hidden by the refuseResult observer.
            showLoading(null)
            mPosition = position
            mTeamViewModel.refuseStaffJoin(mapOf("key" to bean.formKey))
        }

    }
}
