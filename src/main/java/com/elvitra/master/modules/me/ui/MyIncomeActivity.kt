/*
 * Shows a paged list of the user's income for one month, two summary figures for that month, and a
 * hint popup tied to an icon. Picking a month, pulling to refresh and receiving a new intent all
 * go through onRefresh, which resets to page 1 and asks both view models for data for the
 * year-month of nowDate. Results come back through the LiveData observers set up in subscribeUI,
 * which fill or extend the adapter and set the summary texts. Paging state lives in mPage and
 * mUserTotal, shared by onLoadMoreRequested, getMyIncomeData and the income observer.
 */
package com.elvitra.master.modules.me.ui

import android.content.Intent
import android.graphics.RectF
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.base.BaseActivity
import com.syvara.core.app.loadmore.CustomLoadMoreView
import com.syvara.core.utils.DeviceUtils
import com.syvara.core.utils.DialogUtils
import com.syvara.core.weight.ItemDecoration
import com.elvitra.executive.modules2.model.HomeSvcViewModelFactory
import com.elvitra.master.R
import com.elvitra.master.model.HomeSvcViewModel
import com.elvitra.master.modules.me.adapter.MyIncomeAdapter
import com.elvitra.master.modules.me.model.UserViewModel
import com.elvitra.master.modules.me.model.UserViewModelFactory
import com.elvitra.master.modules.me.model.response.ItemIncomeVo
import com.elvitra.master.widget.CustomPopWindow
import kotlinx.android.synthetic.main.activity_my_income.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.LinkedHashMap

class MyIncomeActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener,
    BaseQuickAdapter.RequestLoadMoreListener {
    private lateinit var mUserViewModel: UserViewModel
    private lateinit var mHomeSvcViewModel: HomeSvcViewModel
    private lateinit var mAdapter: MyIncomeAdapter
    /**
     * One-based page number. It is reset to 1 by onRefresh, raised by onLoadMoreRequested, and
     * lowered again by the observer when a later page fails.
     */
    private var mPage = 1
    /**
     * Total row count from the latest successful response; onLoadMoreRequested compares it against
     * mPage times the page size of 10.
     */
    private var mUserTotal: Int = 0
    override fun getLayoutId(): Int {
        return R.layout.activity_my_income
    }

    override fun initView(savedInstanceState: Bundle?) {
        mUserViewModel =
            ViewModelProviders.of(this, UserViewModelFactory()).get(UserViewModel::class.java)
        mHomeSvcViewModel =
            ViewModelProviders.of(this, HomeSvcViewModelFactory()).get(HomeSvcViewModel::class.java)
        val tvDate = findViewById<TextView>(R.id.tv_date)
        tvDate.text = SimpleDateFormat("yyyy年MM月").format(nowDate)
        val mRecyclerView = bl_list.baseRecyclerView
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mAdapter = MyIncomeAdapter()

        bl_list.setOnRefreshListener(this)
        // Calling onRefresh directly does not show the spinner, so it is switched on by hand for
        // the first load.
        bl_list.isRefreshing = true
        mAdapter.setLoadMoreView(CustomLoadMoreView())
        mAdapter.setOnLoadMoreListener(this, mRecyclerView)
        mRecyclerView.addItemDecoration(ItemDecoration(0, 0, mContext.resources.getDimension(R.dimen.dp_10).toInt(), 0))
        // The extras are keyed "orderinfokey" and "taskInfokey" with this exact casing, so the
        // details screen must read the same keys. Each row is cast to ItemIncomeVo.
        mAdapter.setOnItemClickListener { _, _, position ->
            startActivity<MyIncomeDetailsActivity>(
                "orderinfokey" to (mAdapter.data[position] as ItemIncomeVo).orderInfoKey,
                "taskInfokey" to (mAdapter.data[position] as ItemIncomeVo).taskInfoKey
            )
        }
        mRecyclerView.adapter = mAdapter
        // The observers are attached before the first request is sent by onRefresh.
        subscribeUI(mAdapter)
        onRefresh()
        ll_select_data.setOnClickListener {
            DialogUtils.showSelectDateMonth(this, OnTimeSelectListener { date, _ ->

                val tvDate = findViewById<TextView>(R.id.tv_date)
                tvDate.text = SimpleDateFormat("yyyy年MM月").format(date)
                // nowDate must be updated before onRefresh, because onRefresh formats it into the
                // request month.
                nowDate = date
                bl_list.isRefreshing = true
                onRefresh()
            })
        }


        iv_hint.onClick {
            // A touch on the icon already closed the popup; don't reopen it on this click
            if (!canShowHint) {
                canShowHint = true
                return@onClick
            }
            val contentView = LayoutInflater.from(this@MyIncomeActivity).inflate(
                R.layout.pop_my_income_hint, findViewById(android.R.id.content), false
            )
            val location = IntArray(2)
            iv_hint.getLocationOnScreen(location)

            if (hintPop != null && hintPop!!.isShowing) {
                hintPop?.dissmiss()
                hintPop = null
                return@onClick
            }
            val rect = RectF(
                location[0].toFloat(),
                location[1].toFloat(),
                location[0].toFloat() + iv_hint.width,
                location[1].toFloat() + iv_hint.height
            )


            hintPop =
                CustomPopWindow.PopupWindowBuilder(this@MyIncomeActivity).setView(contentView)
                    .setTouchable(false)
                    .setFocusable(false)
                    .enableOutsideTouchableDissmiss(true)
                    .enableBackgroundDark(false)
                    .setClippingEnable(false)
                    .setOutsideTouchable(true)
                    .size(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).setTouchIntercepter { _, event ->
                        if (rect.contains(event.rawX, event.rawY)) {
                            canShowHint = false
                        }
                        return@setTouchIntercepter false
                    }.setOnDissmissListener {
                        hintPop = null
                    }
                    .create()
            contentView.measure(0, 0)
            // Horizontal centre of the icon on screen.
            val x = location[0] + iv_hint.width / 2
            // The screen width minus dp_28, an inset from the right edge used as the anchor for
            // the popup.
            val right = DeviceUtils.getScreenWidth(this@MyIncomeActivity) - resources.getDimension(
                R.dimen.dp_28
            )
            // x = screenWidth - popupWidth - (right - x), and y puts the popup's bottom edge on
            // the icon's top. For example, with a screen 1080 wide, dp_28 of 84 (right 996), the
            // icon at 900 with width 60 (x 930) and a popup 400 wide: 1080 - 400 - 66 = 614.
            hintPop?.showAtLocation(
                iv_hint,
                Gravity.NO_GRAVITY,
                (DeviceUtils.getScreenWidth(this@MyIncomeActivity) - contentView.measuredWidth - (right - x)).toInt(),
                location[1] - contentView.measuredHeight
            )
        }
    }

    /**
     * Cleared by the popup's touch interceptor when a touch lands inside the icon's screen rect.
     * It is read and reset by the next icon click.
     */
    var canShowHint = true
    /**
     * The request month format, sent as endDate and as the excitation query. It differs from the
     * display format in tv_date.
     */
    private val simpleDateFormat = SimpleDateFormat("yyyy-MM")
    var nowDate: Date = Date(System.currentTimeMillis())
    var hintPop: CustomPopWindow? = null
    private fun subscribeUI(adapter: MyIncomeAdapter) {

        mUserViewModel.myIncomeResult.observe(this, Observer { response ->
            if (response == null || response.data == null) {
                adapter.setEmptyView(R.layout.error_view)
                bl_list.isRefreshing = false
                if (mPage > 1) {
                    mPage--
                    adapter.loadMoreFail()
                }
                return@Observer
            }
            bl_list.isRefreshing = false
            mUserTotal = response.data!!.total
            // Page 1 replaces the list, and an empty first page shows the empty layout. Later
            // pages only append rows when there are any.
            if (mPage == 1) {
                if (response.data!!.rows.isEmpty()) {
                    adapter.setNewData(emptyList())
                    adapter.setEmptyView(R.layout.empty_view)
                } else {
                    adapter.setNewData(response.data!!.rows)
                }
                bl_list.isRefreshing = false
            } else if (response.data!!.rows.isNotEmpty()) {
                adapter.addData(response.data!!.rows)
            }
            adapter.loadMoreComplete()
        })
        mHomeSvcViewModel.searchExcitationByUserLiveData.observe(this, Observer { responseVo ->
            if (responseVo == null) {
                return@Observer
            }
            // A null order count shows as "0", and a null incentive amount shows a pending-update
            // placeholder instead of a price.
            tv_order_info_num.text = (responseVo.orderInfoNum ?: "0").toString()
            tv_worker_jl.text = if (responseVo.workerJl == null) {
                "数据待更新"
            } else {
                "¥  ${responseVo.workerJl}"
            }
        })
    }

    override fun onRefresh() {
        mPage = 1
        getMyIncomeData(simpleDateFormat.format(nowDate))
        mHomeSvcViewModel.searchExcitationByUser((simpleDateFormat.format(nowDate)))
    }

    override fun onLoadMoreRequested() {
        // Asks for another page only while rows remain. With a total of 25: after page 1, 15
        // remain, so page 2 loads; after page 2, 5 remain, so page 3 loads; after page 3, -5
        // remain, so loading ends.
        if ((mUserTotal - mPage * 10) > 0) {
            mPage++
            getMyIncomeData(simpleDateFormat.format(nowDate))
        } else {
            mAdapter.loadMoreEnd()
        }
    }

    /**
     * Reloads page 1 for the month already selected, because nowDate is kept.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        onRefresh()
    }

    private fun getMyIncomeData(time: String) {
        // An insertion-ordered map holding the page, the fixed page size of 10 and the month
        // string. The page size must match the 10 used in onLoadMoreRequested.
        val map = LinkedHashMap<String, Any>()
        map["currentPage"] = mPage
        map["pageSize"] = 10
        map["endDate"] = time
        mUserViewModel.getMyIncome(map)
    }
}
