/*
 * Searches houses by free text and lists the matches in a pull-to-refresh list, with a watermark
 * built from the user's nickname and part of their phone number. A search starts from either the
 * keyboard's search action or a pull-down refresh. Both go through getHostData, which asks
 * MatterViewModel for the list, and the answer comes back through the houseListResult observer set
 * up in subscribeUI. initView must run first, because it creates the view model and adapter that
 * the other methods use.
 */
package com.elvitra.master.modules.matter.ui.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.syvara.core.app.base.BaseActivity
import com.syvara.core.app.bus.RxBus
import com.syvara.core.app.bus.event.Event
import com.syvara.core.app.loadmore.CustomLoadMoreView
import com.syvara.core.app.net.base.IHttpConstant
import com.syvara.core.utils.WaterMarkBgUtils
import com.syvara.core.weight.ItemDecoration
import com.elvitra.master.R
import com.elvitra.master.data.bean.user.UserInfoVO
import com.elvitra.master.modules.matter.model.MatterTagsViewModelFactory
import com.elvitra.master.modules.matter.model.MatterViewModel
import com.elvitra.master.modules.matter.model.response.HousePageVO
import com.elvitra.master.modules.matter.ui.fragment.adapter.HouseListAdapter
import com.elvitra.master.modules.web.CommonWebActivity
import com.elvitra.master.util.SharedInfo

import kotlinx.android.synthetic.main.activity_room_list.*

import org.jetbrains.anko.internals.AnkoInternals

/**
 * 功能描述:房号搜索列表
 */
class HouseListActivity : BaseActivity(), HouseListAdapter.OnWorkOrderItemClickListener, SwipeRefreshLayout.OnRefreshListener {
    private lateinit var mAdapter: HouseListAdapter
    private lateinit var mChargeViewModel: MatterViewModel
    private var from: String = ""

    override fun initView(savedInstanceState: Bundle?) {
        var uif = SharedInfo.getInstance().getEntity(UserInfoVO::class.java)
        // Keeps the phone number from index 7 onward, so an 11-digit number adds its last four
        // digits, and a missing or empty phone adds nothing.
        val phone = if (uif.phone.isNullOrEmpty()) "" else uif.phone!!.substring(7)
        WaterMarkBgUtils.setWaterMarkTextBg(this, srl_bl_list, uif.nickname + phone)
        // The launching intent must carry a "from" extra, or the !! throws.
        from = intent.getStringExtra("from")!!
        edit_search.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the keyboard's search action starts a query; returning true consumes it,
                // while other actions fall through to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    getHostData()
                    return true
                }
                return false
            }
        })
        mChargeViewModel = ViewModelProviders.of(this, MatterTagsViewModelFactory()).get(MatterViewModel::class.java)
        srl_bl_list.setOnRefreshListener(this)

        srl_bl_list.baseRecyclerView.layoutManager = LinearLayoutManager(this)
        mAdapter = HouseListAdapter()
        mAdapter.setLoadMoreView(CustomLoadMoreView())
        mAdapter.setOnWorkOrderItemClickListener(this)
        srl_bl_list.baseRecyclerView.addItemDecoration(ItemDecoration(0, 0, mContext.resources.getDimension(R.dimen.dp_10).toInt(), 0))
        srl_bl_list.baseRecyclerView.adapter = mAdapter
        mAdapter.bindToRecyclerView(srl_bl_list.baseRecyclerView)
        subscribeUI(mAdapter)
    }

    private fun subscribeUI(adapter: HouseListAdapter) {
        // Each result replaces the whole list rather than appending to it, and the refresh spinner
        // is stopped first whatever arrives. A null result is treated as a failure and shows the
        // error view with no rows, while an empty list shows the empty view.
        mChargeViewModel.houseListResult.observe(this, Observer { data ->
            srl_bl_list.setRefreshing(false)
            if (data == null) {
                adapter.setNewData(null)
                adapter.setEmptyView(R.layout.error_view)
            } else {
                if (data.isEmpty()) {
                    adapter.setNewData(data)
                    adapter.setEmptyView(R.layout.empty_view)
                } else {
                    // 更新数据
                    adapter.setNewData(data)
                }

                // Load-more is marked complete only for non-null results.
                adapter.loadMoreComplete()
            }
        })
    }

    override fun onRefresh() {
        getHostData()
    }

    @SuppressLint("CheckResult")
    private fun initRxBus() {
        subscription(RxBus.getDefault().toObservable(Event::class.java)
                .subscribe { t ->
                    when (t.code) {
                        3, 4 -> onRefresh()
                    }
                })
    }

    private fun getHostData() {
        srl_bl_list.setRefreshing(true)
        // Blank or whitespace-only input is rejected with a toast before any request is sent, and
        // the spinner started just above is turned off again.
        if (TextUtils.isEmpty(edit_search.text.toString().trim())) {
            Toast.makeText(this, "请输入搜索内容", Toast.LENGTH_SHORT).show()
            srl_bl_list.setRefreshing(false)
        } else {
            // The request sends the other filter keys as empty strings and only the trimmed text
            // as queryText.
            val map = mutableMapOf<String, String>()
            map["memberType"] = ""
            map["buildingKey"] = ""
            map["houseKey"] = ""
            map["projectKey"] = ""
            map["queryAreaKey"] = ""
            map["queryText"] = edit_search.text.toString().trim()
            mChargeViewModel.getHouseList(map)
        }
    }

    /**
     * The resident list URL is built by appending the house key, so a houseKey of A1 gives
     * H5_BASE_URL + /resident/list?houseKey=A1.
     */
    override fun onWorkOrderItemClick(item: HousePageVO) {
        //跳转住户页面
        AnkoInternals.internalStartActivity(this, CommonWebActivity::class.java,
                arrayOf("url" to IHttpConstant.H5_BASE_URL + "/resident/list?houseKey=" + item.houseKey))
    }

    /**
     * 加载布局文件
     */
    override fun getLayoutId() = R.layout.activity_room_list

}
