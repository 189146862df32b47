/*
 * Shows a paged list of work items in a pull-to-refresh list and opens a detail screen or web page
 * for a tapped row. The "from" extra selects both the header and the kind of request:
 * "MyRepairOrder" asks for area orders with a state filter, and any other value asks with
 * handle=initiate. initView wires the list, registers the observer on alreadyBuildResult, then
 * requests page 1. getAlreadyBuildData only sends the request; the observer later replaces the
 * rows for page 1 or appends them for later pages. mPage and mUserTotal are shared by the refresh,
 * load-more and observer paths. Bus events with code 3 or 4, new intents and filter choices all
 * reload from page 1.
 */
package com.elvitra.master.modules.me.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.TextView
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
import com.syvara.core.app.net.base.IHttpConstant.H5_BASE_URL
import com.syvara.core.weight.ItemDecoration
import com.elvitra.master.R
import com.elvitra.master.modules.me.adapter.AlreadyBuildListAdapter
import com.elvitra.master.modules.me.model.UserViewModel
import com.elvitra.master.modules.me.model.UserViewModelFactory
import com.elvitra.master.modules.me.model.response.AlreadyBuildVO
import com.elvitra.master.modules.task.ui.AreaChangeActivity
import com.elvitra.master.modules.task.ui.DepositRefundActivity
import com.elvitra.master.modules.task.ui.FindWorkActivity
import com.elvitra.master.modules.task.ui.OrderDetailsActivity
import com.elvitra.master.modules.task.ui.TaskExceptionActivity
import com.elvitra.master.modules.web.CommonWebActivity
import com.elvitra.master.widget.CustomPopWindow
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_already_build.*
import org.jetbrains.anko.find
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

class AlreadyBuildActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener,
    BaseQuickAdapter.RequestLoadMoreListener, AlreadyBuildListAdapter.OnWorkOrderItemClickListener {

    private lateinit var mUserViewModel: UserViewModel
    /**
     * One-based page number: onRefresh resets it to 1, onLoadMoreRequested raises it, and the
     * observer lowers it again when a later page fails.
     */
    private var mPage = 1
    /**
     * Total row count from the last successful response, compared with mPage * 10 to decide
     * whether another page exists.
     */
    private var mUserTotal = 0
    private lateinit var mAdapter: AlreadyBuildListAdapter
    private lateinit var from: String

    override fun getLayoutId(): Int {
        return R.layout.activity_already_build
    }

    override fun initView(savedInstanceState: Bundle?) {
        from = intent.getStringExtra("from")
        mUserViewModel =
            ViewModelProviders.of(this, UserViewModelFactory()).get(UserViewModel::class.java)

        bl_list.setOnRefreshListener(this)
        bl_list.isRefreshing = true
        val baseRecyclerView = bl_list.baseRecyclerView
        baseRecyclerView.layoutManager = LinearLayoutManager(this@AlreadyBuildActivity)
        mAdapter = AlreadyBuildListAdapter()

        mAdapter.from = from
        // Only the exact value "AlreadyBuild" gets the plain title. Every other value,
        // "MyRepairOrder" included, gets the second title and the filter button in the header.
        if (from == "AlreadyBuild") {
            header.setTitleText("已建事项")
            mAdapter.showTime = true
        } else {
            header.setTitleText("辖区工单")
            mAdapter.showTime = true
            header.setRightText("筛选")
            header.setRightClick {
                headRightClick()
            }
        }

        mAdapter.setLoadMoreView(CustomLoadMoreView())
        // Scrolling to the end of the list calls onLoadMoreRequested.
        mAdapter.setOnLoadMoreListener(this@AlreadyBuildActivity, baseRecyclerView)
        mAdapter.setOnWorkOrderItemClickListener(this)
        // The 10dp resource is converted to pixels and truncated to Int, then passed as the third
        // spacing argument of the decoration.
        val i = mContext.resources.getDimension(R.dimen.dp_10).toInt()
        baseRecyclerView.addItemDecoration(ItemDecoration(0, 0, i, 0))

        baseRecyclerView.adapter = mAdapter
        // The observer is registered before the first request, so the page-1 response set off
        // below reaches it.
        subscribeUI(mAdapter)
        initRxbus()

        getAlreadyBuildData()
    }

    /**
     * The popup is built on the first filter tap and then reused, so its option listeners are
     * attached only once.
     */
    private var popWindow: CustomPopWindow? = null
    /**
     * Filter sent as "state" only when from is "MyRepairOrder"; an empty string stands for the
     * "all" option.
     */
    private var state: String = ""
    private fun headRightClick() {
        if (popWindow == null) {
            val contentView = LayoutInflater.from(this)
                .inflate(R.layout.pop_repair_order_filter, null)
            popWindow = CustomPopWindow.PopupWindowBuilder(this)
                .setView(contentView)
                .setOutsideTouchable(false)
                .setOnDissmissListener {

                }
                .create()

            // Each option stores its filter value, closes the popup and reloads from page 1,
            // dropping the rows already loaded.
            contentView.find<TextView>(R.id.tv_all).onClick {
                state = ""
                popWindow?.dissmiss()
                onRefresh()
            }
            contentView.find<TextView>(R.id.tv_processed).onClick {
                state = "completed"
                popWindow?.dissmiss()
                onRefresh()
            }
            contentView.find<TextView>(R.id.tv_unprocessed).onClick {
                state = "unfinished"
                popWindow?.dissmiss()
                onRefresh()
            }
        }
        popWindow?.showAsDropDown(header.rightView)
    }


    /**
     * Only from and the data are refreshed here; the title, mAdapter.from and the header button
     * set in initView keep their earlier values. The intent is force-unwrapped.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        from = intent!!.getStringExtra("from")
        onRefresh()
    }

    /**
     * A null response or null data counts as failure; anything else is treated as success for the
     * page that mPage names when the result arrives.
     */
    private fun subscribeUI(listAdapter: AlreadyBuildListAdapter) {
        mUserViewModel.alreadyBuildResult.observe(this,
            Observer { response ->
                if (response != null && response.data != null) {
                    mUserTotal = response.data.total
                    // On page 1 the rows replace the list. An empty result also installs the empty
                    // view, and the refresh spinner is stopped only on this branch.
                    if (mPage == 1) {
                        // 刷新
                        if (response.data.rows.isEmpty()) {
                            listAdapter.setNewData(emptyList())
                            listAdapter.setEmptyView(R.layout.empty_view)
                        } else {
                            listAdapter.setNewData(response.data.rows)
                        }
                        bl_list.isRefreshing = false
                    } else {
                        // 加载
                        val array = response.data.rows
                        if (array.isNotEmpty()) {
                            listAdapter.addData(array)
                        }
                    }
                    // Re-arms load-more after both a refresh and an append, so the next scroll to
                    // the end can ask again.
                    listAdapter.loadMoreComplete()
                } else {
                    // On failure during load-more, mPage is stepped back so the same page is asked
                    // for next time. For example, if page 3 fails, mPage returns to 2 and the next
                    // load-more requests 3 again.
                    listAdapter.setEmptyView(R.layout.error_view)
                    bl_list.isRefreshing = false
                    if (mPage > 1) {
                        mPage--
                        listAdapter.loadMoreFail()
                    }
                }
            })
    }

    /**
     * Rxbus
     */
    @SuppressLint("CheckResult")
    private fun initRxbus() {
        // Codes 3 and 4 both reload from page 1; every other event code is ignored.
        subscription(
            RxBus.getDefault().toObservable(Event::class.java)
                .subscribe(Consumer<Event> {
                    @Suppress("DIFFERENT_NAMES_FOR_THE_SAME_PARAMETER_IN_SUPERTYPES")
                    when (it.getCode()) {
                        3 -> {
                            onRefresh()
                        }
                        4 -> {
                            onRefresh()
                        }
                    }

                })
        )
    }

    /**
     * Also called by the swipe gesture. Resetting mPage first makes the observer replace the list
     * instead of appending to it.
     */
    override fun onRefresh() {
        mPage = 1
        getAlreadyBuildData()
    }

    override fun onLoadMoreRequested() {
        // This uses the fixed page size of 10 from getAlreadyBuildData. With total 25: page 1
        // gives 15 > 0, so page 2 loads; page 2 gives 5 > 0, so page 3 loads; page 3 gives -5, so
        // load-more ends. With total 20, page 2 gives 0 and ends.
        if (mUserTotal - (mPage * 10) > 0) {
            mPage++
            getAlreadyBuildData()
        } else {
            mAdapter.loadMoreEnd()
        }
    }

    /**
     * Routes the tap by taskType. Types with no branch do nothing.
     */
    override fun onWorkOrderItemClick(bean: AlreadyBuildVO.RowsBean) {
        when (bean.taskType) {
            1, 9, 10, 28 -> {
                // Opened for a result with request code 1002; processStatus is passed as the
                // "type" extra.
                startActivityForResult<OrderDetailsActivity>(
                    1002, "from" to from,
                    "key" to bean.formKey, "type" to bean.processStatus
                )
            }
            4 -> {
                bean.processStatus.toString()
            }
            22 -> {
                // Web-backed types build a URL from H5_BASE_URL and formKey, then open
                // CommonWebActivity with it as the "url" extra.
                val url = H5_BASE_URL + "/invoice/taskdetail?key=" + bean.formKey
                AnkoInternals.internalStartActivity(
                    this@AlreadyBuildActivity,
                    CommonWebActivity::class.java,
                    arrayOf("url" to url)
                )
            }
            25 -> {
                val url = H5_BASE_URL + "/bill/detail/?formKey=" + bean.formKey
                AnkoInternals.internalStartActivity(
                    this@AlreadyBuildActivity,
                    CommonWebActivity::class.java,
                    arrayOf("url" to url)
                )
            }
            26 -> {
                // Types 26, 27 and 12 pass the literal "AlreadyBuildActivity" as "from" rather
                // than the from field.
                startActivity<AreaChangeActivity>(
                    "from" to "AlreadyBuildActivity",
                    "key" to bean.formKey
                )
            }
            27 -> {
                startActivity<DepositRefundActivity>(
                    "from" to "AlreadyBuildActivity",
                    "key" to bean.formKey
                )
            }
            29 -> {
                val url = H5_BASE_URL + "/decoration-inspectiond/detail/" + bean.formKey
                AnkoInternals.internalStartActivity(
                    this@AlreadyBuildActivity,
                    CommonWebActivity::class.java,
                    arrayOf("url" to url)
                )
            }
            34 -> {
                val url = H5_BASE_URL + "/bill/pay/success/charge?orderKey=" + bean.formKey

                AnkoInternals.internalStartActivity(
                    this@AlreadyBuildActivity,
                    CommonWebActivity::class.java,
                    arrayOf("url" to url)
                )
            }
            35 -> {
                val url =
                    H5_BASE_URL + "/task/application-details?formKey=" + bean.formKey + "&isDone=1"
                AnkoInternals.internalStartActivity(
                    this@AlreadyBuildActivity,
                    CommonWebActivity::class.java,
                    arrayOf("url" to url)
                )
            }
            36 -> {
                startActivity<TaskExceptionActivity>(
                    "key" to bean.formKey,
                    "from" to "AlreadyBuild"
                )
            }
            12 -> {
                startActivity<DepositRefundActivity>(
                    "from" to "AlreadyBuildActivity",
                    "key" to bean.formKey
                )
            }
            13, 14 -> {
                // Types 13 and 14 use bean.key instead of formKey, wrapped in a Bundle under "id"
                // and passed as the "bundle" extra.
                val bundle = Bundle()
                bundle.putString("id", bean.key)
                startActivity<ContainerActivity>(
                    "bundle" to bundle
                )
            }
            37 -> {
                val url =
                    H5_BASE_URL + "/work-order/addTask/1?formKey=" + bean.formKey
                AnkoInternals.internalStartActivity(
                    this@AlreadyBuildActivity,
                    CommonWebActivity::class.java,
                    arrayOf("url" to url)
                )
            }
            38 -> {
                //寻物
                startActivity<FindWorkActivity>(
                    "key" to bean.formKey
                )
            }
            39 -> {
                //每日保洁
                val url =
                    H5_BASE_URL + "/task/waste-daily?formKey=" + bean.formKey
                AnkoInternals.internalStartActivity(
                    this@AlreadyBuildActivity,
                    CommonWebActivity::class.java,
                    arrayOf("url" to url)
                )
            }
            40 -> {
                //车辆派单
                val url =
                    H5_BASE_URL + "/task/vehicle?formKey=" + bean.formKey
                AnkoInternals.internalStartActivity(
                    this@AlreadyBuildActivity,
                    CommonWebActivity::class.java,
                    arrayOf("url" to url)
                )
            }
            41 -> {
                //服务中心保洁
                val url =
                    H5_BASE_URL + "/task/service-centre-daily?formKey=" + bean.formKey
                AnkoInternals.internalStartActivity(
                    this@AlreadyBuildActivity,
                    CommonWebActivity::class.java,
                    arrayOf("url" to url)
                )
            }
        }
    }

    /**
     * Sends the request for the current mPage with a fixed page size of 10; the result comes back
     * through the alreadyBuildResult observer, not as a return value.
     */
    fun getAlreadyBuildData() {
        val params: MutableMap<String, Any> = mutableMapOf()
        params.put("currentPage", mPage)
        params.put("pageSize", 10)
        // Only "MyRepairOrder" sends listType=area plus the filter; every other from value,
        // "AlreadyBuild" included, sends handle=initiate and ignores state.
        if (from == "MyRepairOrder") {
            params.put("listType", "area")
            params.put("state", state)
        } else {
            params.put("handle", "initiate")
        }
        mUserViewModel.getAlreadyBuild(params)
    }
}
