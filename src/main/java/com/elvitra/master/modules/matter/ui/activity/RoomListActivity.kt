/*
 * Searches rooms by a typed query, lists the results, and opens a web bill page for a tapped room.
 * initView sets up the watermark, the search field, the refresh layout and the adapter, then calls
 * subscribeUI to observe the view model's roomListResult. The keyboard search action and
 * pull-to-refresh both go through getRoomData, which sends a request through MatterViewModel. Each
 * LiveData update stops the spinner and fills the adapter. mChargeViewModel must be created before
 * subscribeUI runs, because the observer reads it.
 */
package com.elvitra.master.modules.matter.ui.activity

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.inputmethod.EditorInfo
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
import com.elvitra.master.modules.matter.model.response.RoomPageVO
import com.elvitra.master.modules.matter.ui.fragment.adapter.RoomListAdapter
import com.elvitra.master.modules.web.CommonWebActivity
import com.elvitra.master.util.SharedInfo
import kotlinx.android.synthetic.main.activity_room_list.*
import org.jetbrains.anko.internals.AnkoInternals

class RoomListActivity : BaseActivity(), RoomListAdapter.OnWorkOrderItemClickListener,
    SwipeRefreshLayout.OnRefreshListener {
    override fun getLayoutId(): Int = R.layout.activity_room_list

    private lateinit var mChargeViewModel: MatterViewModel
    private lateinit var mAdapter:RoomListAdapter
    private var from=""
    override fun initView(savedInstanceState: Bundle?) {
        val userInfoVO = SharedInfo.getInstance().getEntity(UserInfoVO::class.java)
        val mobile = userInfoVO.phone
        // The watermark text is the nickname followed by the phone number from index 7 onward, so
        // "12345678901" adds "8901"; a null or empty phone adds nothing.
        val realMobile = if (mobile.isNullOrEmpty()) "" else mobile.substring(7)
        WaterMarkBgUtils.setWaterMarkTextBg(this, srl_bl_list, userInfoVO.nickname + realMobile);
        from=intent.getStringExtra("from")
        // Only the IME search action is consumed, returning true, and it triggers a query; any
        // other action returns false so default handling continues.
        edit_search.setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_SEARCH -> {
                    getRoomData()
                    return@setOnEditorActionListener true
                }
            }
            return@setOnEditorActionListener false
        }
        mChargeViewModel =
            ViewModelProviders.of(this, MatterTagsViewModelFactory()).get(MatterViewModel::class.java)

        srl_bl_list.setOnRefreshListener(this)
        val recyclerView = srl_bl_list.baseRecyclerView
        recyclerView.layoutManager = LinearLayoutManager(this)
        mAdapter=RoomListAdapter()
        mAdapter.setLoadMoreView(CustomLoadMoreView())
        mAdapter.setOnWorkOrderItemClickListener(this)
        val dimension = mContext.resources.getDimension(R.dimen.dp_10)
        recyclerView.addItemDecoration(ItemDecoration(0, 0, dimension.toInt(), 0))
        recyclerView.adapter = mAdapter
        mAdapter.bindToRecyclerView(recyclerView)
        subscribeUI(mAdapter)
    }

    private fun subscribeUI(adapter: RoomListAdapter){
        // Every result, including null, first turns off the refresh spinner; a null result is
        // treated as a failed load and shows the error layout instead of touching the data.
        mChargeViewModel.roomListResult.observe(this, Observer {
            srl_bl_list.isRefreshing=false
            if (it == null) {
                adapter.setEmptyView(R.layout.error_view)
                return@Observer
            }
            val rows = it.rows
            // With no rows the adapter's data is cleared and the empty layout is set. Non-empty
            // rows replace the adapter's data.
            if (rows.isEmpty()) {
                adapter.setNewData(rows)
                adapter.setEmptyView(R.layout.empty_view)
            } else {
                adapter.setNewData(rows)
            }
            // The load-more footer is reset after each non-null result, whether the rows were
            // empty or not.
            adapter.loadMoreComplete()
        })

    }



    override fun onRefresh() {
        getRoomData()
    }
    /**
     * 初始化RxBus
     */
    @SuppressLint("CheckResult")
    private fun initRxBus() {
        // 订阅并接收RxBus event
        subscription(RxBus.getDefault().toObservable(Event::class.java).subscribe { event ->
            val code = event.code
            // Event codes 3 and 4 re-run the search exactly as a pull-to-refresh does; all other
            // codes are ignored.
            when (code) {
                3, 4 ->
                    onRefresh()
            }
        }
        )
    }

    private fun getRoomData() {
        // The spinner is shown before the input is checked, so the blank branch must hide it
        // again; input that is only whitespace counts as blank, shows a prompt toast and sends no
        // request.
        srl_bl_list.isRefreshing=true
        val content = edit_search.text.toString()
        if (TextUtils.isEmpty(content.trim())){
            Toast.makeText(this,"请输入搜索内容", Toast.LENGTH_SHORT).show()
            srl_bl_list.isRefreshing=false
        }else{
            val param: MutableMap<String, String> = mutableMapOf()
            // The residence, building and unit keys are sent empty, so the trimmed query text is
            // the only filter passed to getRoomList.
            param["residenceKey"] = ""
            param["buildingKey"] = ""
            param["unitKey"] = ""
            param["queryText"] = edit_search.text.toString().trim()
            mChargeViewModel.getRoomList(param)
        }

    }

    override fun onWorkOrderItemClick(item: RoomPageVO.RowsBean) {
        // The URL is the H5 base path plus residenceKey, houseKey and roomId. Only address goes
        // through Uri.encode, so spaces or non-ASCII characters in it stay valid in the query
        // string. The URL is passed to CommonWebActivity under the "url" extra.
        AnkoInternals.internalStartActivity(
            this,
            CommonWebActivity::class.java,
            arrayOf(
                "url" to  (IHttpConstant.H5_BASE_URL+"/bill/arrearage?residenceKey="+item.residenceKey+"&houseKey="+item.houseKey+"&roomId="+item.roomId+"&address="+ Uri.encode(item.address))
            )
        )
    }

}
