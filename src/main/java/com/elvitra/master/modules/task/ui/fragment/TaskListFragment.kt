/*
 * Shows a paged, pull-to-refresh task list for the task center. The constructor's status picks the
 * source: pending tasks, or ordinary tasks filtered by the "task_type" argument. Pages of ten are
 * requested through TaskViewModel; its two LiveData results replace the adapter data on page 1 and
 * append on later pages, and each result's total is posted on RxBus. RxBus events with code 3 or
 * 4, pull-to-refresh and becoming visible all reset to page 1 and reload. LoginViewModel's
 * register-type result separately fills the project key, position key, duty state and work type,
 * which goWork uses to open the matching task screen for a result.
 */
package com.elvitra.master.modules.task.ui.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.base.BaseFragment
import com.syvara.core.app.bus.RxBus
import com.syvara.core.app.bus.event.Event
import com.syvara.core.app.loadmore.CustomLoadMoreView
import com.syvara.core.app.net.base.BaseResponse
import com.elvitra.master.R
import com.elvitra.master.data.UrlConstants
import com.elvitra.master.data.bean.task.TaskRow
import com.elvitra.master.data.bean.user.ManageUnitListVO
import com.elvitra.master.data.bean.user.Position
import com.elvitra.master.event.RefreshRegisterTypeEvent
import com.elvitra.master.modules.communicate.ui.ChatActivity
import com.elvitra.master.modules.login.model.LoginViewModel
import com.elvitra.master.modules.task.adapter.TaskDataAdapter
import com.elvitra.master.modules.task.model.TaskViewModel
import com.elvitra.master.modules.task.model.TaskViewModelFactory
import com.elvitra.master.modules.task.model.response.ToWorkVO
import com.elvitra.master.modules.task.ui.GateTaskActivity
import com.elvitra.master.modules.task.ui.GeneralTaskActivity
import com.elvitra.master.modules.task.ui.PatrolTaskActivity
import com.elvitra.master.modules.web.CommonWebActivity
import com.elvitra.master.util.StringSplitUtils
import com.elvitra.master.util.TaskItemClickUtils
import com.elvitra.patrol.modules.login.model.LoginViewModelFactory
import com.tencent.imsdk.TIMConversationType
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.tencent.qcloud.tim.uikit.utils.ToastUtil

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.fragment_task_list.*

import org.jetbrains.anko.support.v4.startActivity
import org.jetbrains.anko.support.v4.startActivityForResult

/**
 * 任务中心 任务列表Fragment
 */
@SuppressLint("InflateParams")
class TaskListFragment(val status: Int) : BaseFragment(), SwipeRefreshLayout.OnRefreshListener,
    TaskDataAdapter.OnWorkOrderItemClickListener,
    BaseQuickAdapter.RequestLoadMoreListener, TaskDataAdapter.OnCommunicationItemClickListener {
    /**
     * Scoped to this fragment, so both list observers and every load call share one ViewModel
     * instance.
     */
    private val mTaskViewModel: TaskViewModel by lazy {
        ViewModelProviders.of(this, TaskViewModelFactory())[TaskViewModel::class.java]
    }
    private val loginVM: LoginViewModel by lazy {
        ViewModelProviders.of(this, LoginViewModelFactory())[LoginViewModel::class.java]
    }
    /**
     * Duty state, with false meaning off duty: the register-type result sets it from punchStatus,
     * toWorkSuccess sets it true, and an OK result for WORK_STATUS sets it false.
     */
    private var onDuty = false
    private lateinit var mAdapter: TaskDataAdapter
    private var mTaskTotal: Int = 0
    /**
     * Stays "0" only when the fragment has no arguments bundle; initView overwrites it from
     * "task_type" otherwise.
     */
    private var mProcessStatus = "0"
    /**
     * 1-based page shared by both list sources; every reload resets it to 1 and
     * onLoadMoreRequested increments it.
     */
    private var mPage = 1
    /**
     * Adapter position of the last pass or refuse click in the join-team list.
     */
    private var mPosition = -1
    private var workType = ""
    private var positions: List<Position>? = null
    private var projectKey: String? = null
    private var qrCoderKey: String? = null
    private var qrDate: String? = null
    internal var position: String? = null
    internal var manageUnitList: List<ManageUnitListVO>? = null

    /**
     * Must be set before a register-type result with a non-null userPositionValue arrives, because
     * that observer calls it with !!.
     */
    private var callback: ConsulInterfaceCallback? = null

    fun setConsulInterfaceCallback(callback: ConsulInterfaceCallback) {
        this.callback = callback
    }

    interface ConsulInterfaceCallback {
        fun isConsul(isConsul: Boolean)
    }

    companion object {
        /**
         * ORDER_DETAIL_REQUEST and WORK_STATUS are request codes checked in onActivityResult.
         * MY_ORDER and PENDING_PROCESSING_ORDER serve both as status values and as the codes of
         * the total-count events posted on RxBus.
         */
        const val ORDER_DETAIL_REQUEST = 1002
        const val WORK_STATUS = 1003
        const val MY_ORDER = 666
        const val PENDING_PROCESSING_ORDER = 777
    }

    override fun getLayoutId(): Int = R.layout.fragment_task_list

    @SuppressLint("CheckResult")
    override fun initView(view: View?, savedInstanceState: Bundle?) {
        // getString with a default means an arguments bundle lacking "task_type" sets
        // mProcessStatus to "" rather than keeping "0".
        this.arguments?.apply {
            this.getString("task_type", "")?.let { mProcessStatus = it }
        }
        srl_task_list.setOnRefreshListener(this)
        // Shows the spinner before the first load; the list observers clear it once page 1 returns
        // or the response is null.
        srl_task_list.isRefreshing = true
        val recyclerView = srl_task_list.baseRecyclerView
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        mAdapter = TaskDataAdapter()
        mAdapter.setType(mProcessStatus)
        mAdapter.setLoadMoreView(CustomLoadMoreView())
        // Load-more callbacks from this RecyclerView reach onLoadMoreRequested.
        mAdapter.setOnLoadMoreListener(this, recyclerView)
        mAdapter.setOnJoinTeamTaskItemClickListener(JoinTaskItemClick())
        mAdapter.setOnCommunicationItemClickListener(this)
        mAdapter.setOnWorkOrderItemClickListener(this)
        recyclerView.adapter = mAdapter
        // Observers are registered before the first load below, so its result is delivered to
        // them.
        subscribeUI(mAdapter)
        initRxbus()
        // Only PENDING_PROCESSING_ORDER uses the pending endpoint; MY_ORDER and any other status
        // load the ordinary list.
        when (status) {
            PENDING_PROCESSING_ORDER -> getPendingTaskData()
            MY_ORDER -> getTaskData()
            else -> getTaskData()
        }
    }

    @SuppressLint("CheckResult")
    private fun initRxbus() {
        subscription(RxBus.getDefault().toObservable(Event::class.java).subscribe(object :
            Consumer<Event> {
            override fun accept(t: Event) {
                when (t.code) {
                    // Codes 3 and 4 reload from page 1. The count events this fragment posts use
                    // codes 666 and 777, so they do not trigger a reload loop. goWork posts code
                    // 3, which reloads this list and any other subscribed instance.
                    3, 4 -> {
                        // The synthetic view reference is null once the view is gone, and events
                        // can arrive after that.
                        if (srl_task_list != null) {
                            srl_task_list.isRefreshing = true
                            onRefresh()
                        }
                    }
                }
            }
        }))

        subscription(
            RxBus.getDefault().toObservable(
                RefreshRegisterTypeEvent::class.java
            ).subscribe(object : Consumer<RefreshRegisterTypeEvent> {
                override fun accept(t: RefreshRegisterTypeEvent) {
                    // Re-fetches register type; the result reaches the registerTypeResult observer
                    // in subscribeUI.
                    loginVM.getRegisterType()
                }
            })
        )
    }

    private fun subscribeUI(adapter: TaskDataAdapter) {
        loginVM.registerTypeResult.observe(this, Observer { bean ->
            if (bean == null) return@Observer
            // A result that is not a success changes no state and shows no message.
            if (bean.isSuccess) {
                bean.data.apply {
                    // The label makes the assignment target the fragment's field rather than a
                    // same-named member of the apply receiver.
                    this@TaskListFragment.projectKey = bean.data.projectKey.toString()
                    positionKey = bean.data.qrCodeKey.toString()
                }
                // punchStatus 为 1 时不在岗
                bean.data.punchStatus.let {
                    // Only punchStatus 1 means off duty; 0, 2 or any other value sets onDuty to
                    // true.
                    onDuty = when (it) {
                        1 -> false
                        else -> true
                    }
                }
                workType = bean.data.userPositionValue.toString()
                positions  = bean.data.positionValue

                if (bean.data.userPositionValue != null) {
                    // Reports true only when punchStatus is 0 and the position is "consul" or
                    // "reception". For example, a "consul" user with punchStatus 1 reports false.
                    callback!!.isConsul(
                        if (bean.data.punchStatus == 0) {
                            when (bean.data.userPositionValue) {
                                "consul", "reception" -> true
                                else -> false
                            }
                        } else {
                            false
                        }
                    )
                }
                if (positions == null) {
                    Toast.makeText(requireActivity(), "无职位信息", Toast.LENGTH_SHORT).show()
                }
            }
        })
        mTaskViewModel.taskListResult.observe(this, Observer { response ->
            if (response == null) {
                // A null response is treated as a network failure: the list is cleared and the
                // error text shown whatever page was requested.
                error_view.visibility = View.VISIBLE
                prompt_view_tv.text = "网络加载错误"
                srl_task_list.isRefreshing = false
                adapter.setNewData(emptyList())
                return@Observer
            }
            mTaskTotal = response.total
            // Posts the total as text, tagged MY_ORDER, for whoever listens for task counts.
            RxBus.getDefault().post(Event(mTaskTotal.toString(), MY_ORDER))
            // Page 1 replaces the data and decides between the empty view and the list. Later
            // pages only append, so an empty later page leaves the list unchanged.
            if (mPage == 1) {
                if (response.rows.isEmpty()) {
                    error_view.visibility = View.VISIBLE
                    prompt_view_tv.text = "暂无数据"
                } else {
                    error_view.visibility = View.GONE
                }
                adapter.setNewData(response.rows)
                srl_task_list.isRefreshing = false
            } else {
                if (response.rows.isNotEmpty()) adapter.addData(
                    response.rows
                )
            }
            // Re-arms load-more so the next scroll to the bottom can call onLoadMoreRequested
            // again.
            adapter.loadMoreComplete()
        })
        // Same handling as the ordinary list, but the total is tagged PENDING_PROCESSING_ORDER.
        mTaskViewModel.taskPendingListResult.observe(this, Observer { response ->
            if (response == null) {
                error_view.visibility = View.VISIBLE
                prompt_view_tv.text = "网络加载错误"
                srl_task_list.isRefreshing = false
                adapter.setNewData(emptyList())
                return@Observer
            }
            mTaskTotal = response.total
            RxBus.getDefault().post(Event(mTaskTotal.toString(), PENDING_PROCESSING_ORDER))
            if (mPage == 1) {
                if (response.rows.isEmpty()) {
                    error_view.visibility = View.VISIBLE
                    prompt_view_tv.text = "暂无数据"
                } else {
                    error_view.visibility = View.GONE
                }
                adapter.setNewData(response.rows)
                srl_task_list.isRefreshing = false
            } else {
            if (response.rows.isNotEmpty())    adapter.addData(
                    response.rows
                )
            }
            adapter.loadMoreComplete()
        })
    }

    private fun toWorkSuccess(result: BaseResponse<ToWorkVO>?) {
        if (result == null) return
        // The server message is toasted inside try, and any exception is only logged, so the
        // success handling below still runs.
        try {
            val tags = result.message
            Toast.makeText(requireActivity(), tags, Toast.LENGTH_SHORT).show()
        } catch (
            e: Exception
        ) {
            Log.e("exc", e.message)
        }
        // On success the returned bindle becomes the work type, and the user is treated as on duty
        // before goWork opens the task screen.
        if (result.isSuccess) {
            onDuty = true
            workType = result.data.bindle.toString()
            goWork(workType)
        }
    }

    private fun goWork(workType: String) {
        // Refreshes register state and posts code 3, which the handler in initRxbus turns into a
        // list reload, before the task screen opens.
        loginVM.getRegisterType()
        RxBus.getDefault().post(Event("", 3))

        // Patrol-type positions and "sentry" receive positionKey as well as the project key. Any
        // other type opens GeneralTaskActivity without a position key.
        when (workType) {
            "charge", "security_staff", "ln", "lw", "xlg" -> {
                startActivityForResult<PatrolTaskActivity>(
                    WORK_STATUS,
                    "key" to projectKey,
                    "positionKey" to positionKey,
                    "type" to workType
                )
            }
            "sentry" -> startActivityForResult<GateTaskActivity>(
                WORK_STATUS,
                "key" to projectKey,
                "positionKey" to positionKey,
                "type" to workType
            )
            else -> startActivityForResult<GeneralTaskActivity>(
                WORK_STATUS,
                "key" to projectKey,
                "type" to workType
            )
        }
    }

    override fun onRefresh() {
        //重置
        mPage = 1
        when (status) {
            PENDING_PROCESSING_ORDER -> getPendingTaskData()
            MY_ORDER -> getTaskData()
            else ->  getTaskData()
        }
    }

    override fun onLoadMoreRequested() {
        // Loads another page only while items remain beyond the pages already loaded. With a total
        // of 25: page 1 gives 15 > 0 and page 2 gives 5 > 0, so page 3 is loaded; page 3 gives -5,
        // so loading ends.
        if (mTaskTotal - mPage * 10 > 0) {
            mPage++
            when (status) {
                PENDING_PROCESSING_ORDER -> getPendingTaskData()
                MY_ORDER -> getTaskData()
                else -> getTaskData()
            }
        } else {
            // Tells the adapter no more pages exist, so it stops calling load-more.
            mAdapter.loadMoreEnd()
        }
    }

    override fun onCommunicationItemClick(bean: TaskRow) {
        val chatInfo = ChatInfo()
        chatInfo.type = TIMConversationType.C2C //单聊
        // The chat partner is identified by the row's fromAccount, with its userName as the title.
        chatInfo.id = bean.fromAccount
        chatInfo.chatName = bean.userName
        //跳转进入聊天页面，开始聊天
        startActivity<ChatActivity>("chatInfo" to chatInfo)
    }

    override fun onWorkOrderItemClick(bean: TaskRow) {
        TaskItemClickUtils.onWorkOrderItemClick(this, bean)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK are ignored for both request codes.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                ORDER_DETAIL_REQUEST -> onRefresh()
                // Returning OK from a screen opened by goWork marks the user off duty locally.
                WORK_STATUS -> setOnDutyStatus()
            }
        }
    }

    private fun setOnDutyStatus() {
        onDuty = false
    }

    private fun getTaskData() {
        val taskParams = mutableMapOf<String, Any>()
        // Page size 10 matches the arithmetic in onLoadMoreRequested; changing one without the
        // other breaks paging.
        taskParams["currentPage"] = mPage
        taskParams["pageSize"] = 10
        taskParams["processStatus"] = mProcessStatus
        mTaskViewModel.getTaskList(
            taskParams
        )
    }

   private fun checkQRCode(result: String) {
        Log.e("er", result)
        // A null parse result means the scan was not recognised, and only the long toast below is
        // shown.
        val qr = StringSplitUtils.splitScanResultNoToast(result)
        if(qr!=null){
            // Web-type codes open the raw scanned text as a URL, and no keys are stored.
            if (qr.isToWebView) {
                startActivity<CommonWebActivity>("url" to result)
                return
            }
            qrCoderKey = qr.erCodeKey
            projectKey = qr.projectKey
            // Falls back to an empty key so positionKey stays non-null.
            positionKey = qr.erCodeKey?:""
            qrDate = qr.qrDate
            positions?.apply {
                // With several positions the user picks one, and the pick sets position and
                // manageUnitList. Otherwise the first entry is used, but only when no position was
                // chosen yet.
                if (this.size>1){
                    var  pvOptions  =     OptionsPickerBuilder(mContext, OnOptionsSelectListener { options1, options2, options3, v ->
                        position= this[options1].key
                        manageUnitList= this[options1].manageUnitList
                    }).build<Position>()


                    pvOptions.setPicker(this)//一级选择器
                    pvOptions.show()
                }else{
                    if (position==null){
                        position= this[0].key
                        manageUnitList= this[0].manageUnitList
                    }
                }
            }
        }else{
            ToastUtil.toastLongMessage("二维码识别失败，请再来一次")
        }
    }

    private fun getPendingTaskData() {
        val taskParams = mutableMapOf<String, Any>()
        taskParams["currentPage"] = mPage
        taskParams["pageSize"] = 10
        // The pending list always asks for process status "2", whatever the "task_type" argument
        // held.
        taskParams["processStatus"] = "2"
        mTaskViewModel.getPendingTaskList(
            taskParams
        )
    }

    /**
     * Filled from the register type's qrCodeKey or from a scanned code; only the patrol and gate
     * screens receive it.
     */
    var positionKey = ""

    inner class JoinTaskItemClick : TaskDataAdapter.OnJoinTeamTaskItemClickListener {

        override fun onJoinTeamItemClick(bean: TaskRow) {
            // Opens the join-application page, with the form key appended to the URL path and also
            // passed as "id".
            startActivity<CommonWebActivity>("url" to UrlConstants.JOIN_APPLY_DETAIL + "/${bean.formKey}","id" to bean.formKey)
        }

        /**
         * Pass and refuse both show loading and record the row position; no request is sent from
         * here.
         */
        override fun onPassButtonClick(bean: TaskRow, position: Int) {
            showLoading(null)
            mPosition = position
        }

        override fun onRefuseButtonClick(bean: TaskRow, position: Int) {
            showLoading(null)
            mPosition = position
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The null check is needed because the visibility hint can arrive before the view is
        // created. Each time the page becomes visible, it reloads from page 1 with the spinner
        // shown.
        if (isVisibleToUser && srl_task_list != null) {
            srl_task_list.isRefreshing = true
            mPage = 1
            when (status) {
                PENDING_PROCESSING_ORDER -> getPendingTaskData()
                MY_ORDER -> getTaskData()
                else -> getTaskData()
            }
        }
    }
}
