/*
 * Shows a paged list of task records, reloads it on demand, and opens the right screen when a row
 * is tapped. `getTaskData` asks `TaskViewModel` for a page of 10 rows, filtered by an optional
 * string list from the launching intent. The `matterRecordListResult` observer replaces the
 * adapter's data when `mPage` is 1 and appends it otherwise, so `mPage` must be set before each
 * request. Pull-to-refresh, RxBus events with code 3 or 4, a successful join approval or refusal,
 * and a `RESULT_OK` from request 1002 all reload from page 1.
 */
package com.elvitra.master.modules.matter.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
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
import com.elvitra.master.modules.task.adapter.TaskDataAdapter
import com.elvitra.master.modules.task.model.TaskViewModel
import com.elvitra.master.modules.task.model.TaskViewModelFactory
import com.elvitra.master.modules.task.model.request.MatterRecordParam
import com.elvitra.master.modules.task.ui.AreaChangeActivity
import com.elvitra.master.modules.task.ui.DepositRefundActivity
import com.elvitra.master.modules.task.ui.FindWorkActivity
import com.elvitra.master.modules.task.ui.OrderDetailsActivity
import com.elvitra.master.modules.task.ui.TaskExceptionActivity
import com.elvitra.master.modules.web.CommonWebActivity
import com.tencent.imsdk.TIMConversationType
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo

import kotlinx.android.synthetic.main.activity_matter_record.*

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

class MatterRecordActivity: BaseActivity(), SwipeRefreshLayout.OnRefreshListener,
    BaseQuickAdapter.RequestLoadMoreListener, TaskDataAdapter.OnCommunicationItemClickListener,
    TaskDataAdapter.OnWorkOrderItemClickListener {

    /**
     * Holds both the list rows and the load-more state; created in `initView` before anything else
     * touches it.
     */
    private lateinit var mAdapter: TaskDataAdapter
    /**
     * One-based page number shared by the request and the result observer, which reads it to
     * choose between replacing and appending rows.
     */
    private var mPage = 1
    /**
     * Passed to the adapter as its type; nothing here changes it after that.
     */
    private var mProcessStatus = "1"
    /**
     * Total row count from the last successful response; load-more compares it against pages
     * already fetched.
     */
    private var mTaskTotal = 0
    /**
     * Row position of the last pass or refuse click.
     */
    private var mPosition = -1
    private lateinit var mTeamViewModel: CommunicateViewModel
    private lateinit var mTaskViewModel: TaskViewModel
    private var state: String? = null
    /**
     * Filter strings sent with every request; stays null when the intent has no "listString"
     * extra.
     */
    var list: ArrayList<String>? = null

    override fun getLayoutId(): Int = R.layout.activity_matter_record

    override fun initView(savedInstanceState: Bundle?) {
        // `getStringArrayListExtra` returns null when the extra is absent; `getTaskData` then
        // sends an empty list instead.
        list = intent.getStringArrayListExtra("listString")
        mTaskViewModel = ViewModelProviders.of(this, TaskViewModelFactory()).get(TaskViewModel::class.java)
        mTeamViewModel = ViewModelProviders.of(this, CommunicateViewModelFactory()).get(CommunicateViewModel::class.java)
        bl_list.setOnRefreshListener(this)
        // Shows the spinner for the first load; the list observer turns it off for page 1 or on
        // failure.
        bl_list.setRefreshing(true)
        bl_list.baseRecyclerView.layoutManager = LinearLayoutManager(this)
        mAdapter = TaskDataAdapter()
        mAdapter.setType(mProcessStatus)
        mAdapter.setLoadMoreView(CustomLoadMoreView())
        mAdapter.setOnLoadMoreListener(this, bl_list.baseRecyclerView)
        mAdapter.setOnJoinTeamTaskItemClickListener(JoinTaskItemClick())
        mAdapter.setOnCommunicationItemClickListener(this)
        mAdapter.setOnWorkOrderItemClickListener(this)
        bl_list.baseRecyclerView.addItemDecoration(
            ItemDecoration(
                0,
                0,
                mContext.resources.getDimension(R.dimen.dp_10).toInt(),
                0
            )
        )
        bl_list.baseRecyclerView.adapter = mAdapter
        // Observers are registered before the first request is sent.
        subscribeUI(mAdapter)
        initRxbus()
        getTaskData()
    }

    private fun subscribeUI(adapter: TaskDataAdapter) {
        this.apply {
            // A null result is treated as a failed request.
            mTaskViewModel.matterRecordListResult.observe(this, Observer<TaskBeanVO> { vo ->
                if (vo == null) {
                    adapter.setEmptyView(R.layout.error_view)
                    // A failed later page rolls `mPage` back, so the next load-more retries that
                    // page. For example, page 3 fails, `mPage` returns to 2, and the next scroll
                    // asks for 3 again.
                    if (mPage > 1) {
                        --mPage
                        adapter.loadMoreFail()
                    }
                    bl_list.setRefreshing(false)
                    return@Observer
                }
                mTaskTotal = vo.total
                // Page 1 replaces the whole list and shows the empty layout when there are no
                // rows; later pages only append non-empty results.
                if (mPage == 1) {
                    if (vo.rows.isEmpty()) {
                        adapter.setNewData(emptyList())
                        adapter.setEmptyView(R.layout.empty_view)
                    } else {
                        adapter.setNewData(vo.rows)
                    }
                    bl_list.setRefreshing(false)
                } else {
                    if (!vo.rows.isEmpty()) {
                        adapter.addData(vo.rows)
                    }
                }
                // Called for every successful page so the adapter can fire `onLoadMoreRequested`
                // again.
                adapter.loadMoreComplete()
            })
            // Approve and refuse share one handler: hide the dialog from `showLoading`, reload on
            // success, and show the server message either way.
            mTeamViewModel.agreeResult.observe(this, Observer<BaseResponse<Any>> {
                hideLoading()
                if (it.isSuccess()) onRefresh()
                ToastUtils.showToast(mContext, it.getMessage())
            })
            mTeamViewModel.refuseResult.observe(this, Observer<BaseResponse<Any>> {
                hideLoading()
                if (it.isSuccess()) onRefresh()
                ToastUtils.showToast(mContext, it.getMessage())
            })
        }
    }

    @SuppressLint("CheckResult")
    private fun initRxbus() {
        subscription(RxBus.getDefault().toObservable(Event::class.java)
            .subscribe {
                // Only event codes 3 and 4 reload the list; other codes are ignored.
                when (it.getCode()) {
                    3 -> onRefresh()
                    4 -> onRefresh()
                }
            })
    }

    /**
     * Resetting `mPage` makes the observer replace the list rather than append to it.
     */
    override fun onRefresh() {
        mPage = 1
        getTaskData()
    }

    override fun onLoadMoreRequested() {
        // More pages exist while the total is above 10 rows per fetched page. With a total of 25,
        // page 2 gives 25 - 20 = 5 > 0, so page 3 loads. At page 3, 25 - 30 is not positive, so
        // loading ends. The 10 must match the page size in `getTaskData`.
        if (mTaskTotal - 10 * mPage > 0) {
            ++mPage
            getTaskData()
        } else {
            mAdapter.loadMoreEnd()
        }
    }

    /**
     * 聊天item点击事件
     * */
    override fun onCommunicationItemClick(bean: TaskRow) {
        // Builds a one-to-one (C2C) conversation with the row's account as the peer id and its
        // user name as the title.
        val chatInfo = ChatInfo()
        chatInfo.type = TIMConversationType.C2C
        chatInfo.id = bean.fromAccount
        chatInfo.chatName = bean.userName

        startActivity<ChatActivity>("chatInfo" to chatInfo)
    }

    /**
     * Inner class, so it can reach the activity's loading dialog, view model and `mPosition`.
     */
    inner class JoinTaskItemClick : TaskDataAdapter.OnJoinTeamTaskItemClickListener {

        override fun onJoinTeamItemClick(bean: TaskRow) {
            // Opens the join-application detail page, with the row's `formKey` appended to the
            // path and also passed as "id".
            startActivity<CommonWebActivity>(
                "url" to "${UrlConstants.JOIN_APPLY_DETAIL}/${bean.formKey}",
                "id" to bean.formKey)
        }

        /**
         * The outcome arrives through the `agreeResult` observer, which hides the dialog shown
         * here.
         */
        override fun onPassButtonClick(bean: TaskRow, position: Int) {
            showLoading(null)
            mPosition = position
            mTeamViewModel.agreeStaffJoin(mapOf("key" to bean.formKey))
        }

        /**
         * The outcome arrives through the `refuseResult` observer.
         */
        override fun onRefuseButtonClick(bean: TaskRow, position: Int) {
            showLoading(null)
            mPosition = position
            mTeamViewModel.refuseStaffJoin(mapOf("key" to bean.formKey))
        }
    }

    /**
     * 任务item点击事件
     * */
    override fun onWorkOrderItemClick(bean: TaskRow) {
        // Chooses the destination from `taskType`. Types with no branch do nothing when tapped.
        when (bean.taskType) {
            // Order-detail types start for a result with request code 1002, so a `RESULT_OK`
            // return reloads the list in `onActivityResult`.
            1, 9, 10 -> startActivityForResult<OrderDetailsActivity>(
                1002,
                "from" to "MatterRecord",
                "key" to bean.key,
                "id" to bean.formKey,
                "type" to bean.processStatus,
                "typeOfWorkOrder" to bean.taskType
            )
            4 -> bean.processStatus.toString()
            12 -> startActivity<DepositRefundActivity>("from" to "MatterRecordActivity", "key" to bean.formKey)
            13, 14 -> {
                // `ContainerActivity` receives the row's `key`, not its `formKey`, as "id" inside
                // a bundle.
                val bundle = Bundle(); bundle.putString("id", bean.key)
                startActivity<ContainerActivity>(
                    "bundle" to bundle
                )
            }
            // Types 22, 25, 29, 34, 35, 37 and 39–41 open web pages under `H5_BASE_URL`, each with
            // the row's `formKey` in the path or query.
            22 -> {
                startActivity<CommonWebActivity>(
                    "url" to "${IHttpConstant.H5_BASE_URL}/invoice/taskdetail?key=${bean.formKey}"
                )
            }
            25 -> {
                startActivity<CommonWebActivity>(
                    "url" to "${IHttpConstant.H5_BASE_URL}/bill/detail/?formKey=${bean.formKey}"
                )
            }
            26 -> startActivity<AreaChangeActivity>("from" to "MatterRecordActivity", "key" to bean.formKey)
            27 -> startActivity<DepositRefundActivity>("from" to "MatterRecordActivity", "key" to bean.formKey)
            // Type 28 uses the same order-detail launch as types 1, 9 and 10, including request
            // code 1002.
            28 -> startActivityForResult<OrderDetailsActivity>(
                1002,
                "from" to "MatterRecord",
                "key" to bean.key,
                "id" to bean.formKey,
                "type" to bean.processStatus,
                "typeOfWorkOrder" to bean.taskType
            )
            29 -> startActivity<CommonWebActivity>(
                "url" to "${IHttpConstant.H5_BASE_URL}/decoration-inspectiond/detail/${bean.formKey}"
            )
            34 -> startActivity<CommonWebActivity>(
                "url" to "${IHttpConstant.H5_BASE_URL}/bill/pay/success/charge?orderKey=${bean.formKey}"
            )
            35 -> startActivity<CommonWebActivity>(
                "url" to "${IHttpConstant.H5_BASE_URL}/task/application-details?formKey=${bean.formKey}"
            )
            // Passes `formKey` as "key" with the same "from" value the order-detail launches use.
            36 -> startActivity<TaskExceptionActivity>("key" to bean.formKey, "from" to "MatterRecord")
            37 -> startActivity<CommonWebActivity>(
                "url" to "${IHttpConstant.H5_BASE_URL}/work-order/addTask?projectKey=${bean.formKey}&isDone=0"
            )
            38 -> startActivity<FindWorkActivity>("key" to bean.formKey)
            39 -> startActivity<CommonWebActivity>(
                "url" to "${IHttpConstant.H5_BASE_URL}/task/waste-daily?formKey=${bean.formKey}"
            )
            40 -> startActivity<CommonWebActivity>(
                "url" to "${IHttpConstant.H5_BASE_URL}/task/vehicle?formKey=${bean.formKey}"
            )
            41 -> startActivity<CommonWebActivity>(
                "url" to "${IHttpConstant.H5_BASE_URL}/task/service-centre-daily?formKey=${bean.formKey}"
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both conditions must hold; cancelled returns and other request codes leave the list
        // unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == 1002) {
            onRefresh()
        }
    }

    /**
     * Sends the current `mPage` with a fixed page size of 10, which load-more also assumes.
     */
    private fun getTaskData() {
        // The `list!!` in the else branch is reached only after this null check.
        if (list==null){
            mTaskViewModel.postMatterRecord(MatterRecordParam(mPage, 10, emptyList()))
        }else{
            mTaskViewModel.postMatterRecord(MatterRecordParam(mPage, 10, list!!))
        }

    }


}
