/*
 * Shows a searchable list of rooms whose click behaviour depends on the "from" intent extra. The
 * search field, swipe-to-refresh and an optional "content" extra all call getHostData, which picks
 * one of four MatterViewModel list requests by "from". The areaRoomListResult observer in
 * subscribeUI then fills the adapter. Row clicks either open CommonWebActivity with an H5 URL
 * built from the row's houseKey or, for "decorate_check", store houseKey and request renovation
 * detail, whose observer opens the inspection page on success. initView sets up the view model and
 * observers before any request runs.
 */
package com.elvitra.master.modules.matter.ui.activity

import android.os.Bundle
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.syvara.core.app.base.BaseActivity
import com.syvara.core.app.loadmore.CustomLoadMoreView
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.app.net.base.IHttpConstant
import com.syvara.core.utils.WaterMarkBgUtils
import com.syvara.core.weight.ItemDecoration
import com.elvitra.master.R
import com.elvitra.master.data.bean.user.UserInfoVO
import com.elvitra.master.modules.matter.model.MatterTagsViewModelFactory
import com.elvitra.master.modules.matter.model.MatterViewModel
import com.elvitra.master.modules.matter.model.response.AreaRoomVO
import com.elvitra.master.modules.web.CommonWebActivity
import com.elvitra.master.util.SharedInfo

import kotlinx.android.synthetic.main.activity_room_list.*
import kotlinx.android.synthetic.main.item_text_center.view.*

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

/**
 * @description 房间列表
 */
class AreaRoomListActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_room_list
    }

    /**
     * Activity-scoped; shared by the search, the row clicks and both observers.
     */
    lateinit var mChargeViewModel: MatterViewModel
    /**
     * Holds the "content" extra and is only used to fill the search field and start a search on
     * launch.
     */
    private var query = ""
    private lateinit var mAdapter: BaseQuickAdapter<AreaRoomVO, BaseViewHolder>
    /**
     * Set once from the "from" extra in initView. It selects both the list request in getHostData
     * and the row-click target. Any value other than the four handled strings falls back to
     * getAreaRoomList and gives rows no click action.
     */
    var from = ""
    /**
     * Read from the "type" extra only when from is "life_equipment_check"; otherwise it stays
     * empty. It is passed both to getCBAreaRoomList and to the meter-reading URL.
     */
    var type = ""
    /**
     * Written on a "decorate_check" row click before the request is sent, so the renovation
     * observer can build its URL from it.
     */
    var houseKey = ""

    override fun initView(savedInstanceState: Bundle?) {
        val entity = SharedInfo.getInstance().getEntity(UserInfoVO::class.java)
        val phone: String
        // Keeps the characters from index 7 onward, so an 11-character value yields its last 4. A
        // null or empty value gives an empty suffix for the watermark text.
        phone = if (entity.phone.isNullOrEmpty()) "" else {
            entity.phone!!.substring(7)
        }
        WaterMarkBgUtils.setWaterMarkTextBg(
            this, srl_bl_list, entity.nickname + "" + phone
        )
        val title = intent.getStringExtra("title")
        header.setTitleText(title)
        from = intent.getStringExtra("from")
        if (from == "life_equipment_check") {
            type = intent.getStringExtra("type")
        }

        edit_search.setOnEditorActionListener(object :
            TextView.OnEditorActionListener {
            override fun onEditorAction(
                v: TextView?,
                actionId: Int,
                event: KeyEvent?
            ): Boolean {
                // Only the search action is consumed; other editor actions return false so default
                // handling runs. Text made only of spaces passes the emptiness check and is sent
                // as an empty query after trimming in getHostData.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    val content = v!!.text
                    if (content.isNotEmpty()) {
                        getHostData()
                    } else {
                        Toast.makeText(
                            this@AreaRoomListActivity,
                            "请输入搜索内容",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    return true
                }
                return false
            }
        })
        mChargeViewModel = ViewModelProviders.of(
            this,
            MatterTagsViewModelFactory()
        )
            .get(MatterViewModel::class.java)
        srl_bl_list.baseRecyclerView.layoutManager =
            LinearLayoutManager(this)
        mAdapter = object :
            BaseQuickAdapter<AreaRoomVO,
                    BaseViewHolder>(R.layout.item_text_center, emptyList()) {
            // Each row shows houseName and gets its click handler here. The handler reads from and
            // type when the click happens.
            override fun convert(helper: BaseViewHolder, item: AreaRoomVO) {
                with(helper.itemView) {
                    tv_content.text = item.houseName
                    onClick {
                        when {
                            from == "life_equipment_check" -> {
                                //跳转水电
                                startActivity<CommonWebActivity>(
                                    "url" to IHttpConstant.H5_BASE_URL + "/meter-reading/hydropower?houseKey=${item.houseKey}&operationType=$type"
                                )
                            }
                            from == "house_message" -> {
                                //跳转房间信息页面
                                startActivity<CommonWebActivity>(
                                    "url" to IHttpConstant.H5_BASE_URL + "/meter-reading/roominfocollect?houseKey=${item.houseKey}"
                                )
                            }
                            from == "utility_bills" -> {
                                // When dtoType is 1, the row's houseKey is sent as the memberKey
                                // parameter of the resident bill page. Every other dtoType,
                                // including null, opens the arrearage page keyed by houseKey.
                                if (item.dtoType == 1) {
                                 startActivity<CommonWebActivity>(
                                        "url" to IHttpConstant.H5_BASE_URL + "/resident/bill?memberKey=${item.houseKey}"
                                    )
                                } else {
                                    //跳转缴费页面
                                    startActivity<CommonWebActivity>(
                                        "url" to IHttpConstant.H5_BASE_URL + "/bill/arrearage?houseKey=${item.houseKey}"
                                    )
                                }
                            }
                            // No page opens here. The page opens only after getRenovationDetail
                            // answers, in the renovationDetailResult observer, and only on
                            // success.
                            from == "decorate_check" -> {
                                //跳转装修巡检
                                houseKey = item.houseKey!!
                                mChargeViewModel.getRenovationDetail(item.houseKey)
                            }
                        }
                    }
                }
            }
        }
        mAdapter.setLoadMoreView(CustomLoadMoreView())
        val dp10 = mContext.resources.getDimension(R.dimen.dp_10).toInt()
        srl_bl_list.baseRecyclerView
            .addItemDecoration(
                ItemDecoration(
                    0,
                    0,
                    dp10,
                    0
                )
            )
        srl_bl_list.baseRecyclerView.adapter = mAdapter
        mAdapter.bindToRecyclerView(srl_bl_list.baseRecyclerView)
        // The observers are registered before the initial search below, so that search's result
        // reaches the list.
        subscribeUI()

        // A missing or empty "content" extra means no initial search. Any exception while reading
        // it is caught and ignored, leaving the list empty until the user searches or refreshes.
        try {
            query = intent.getStringExtra("content")
            if (query!!.isNotEmpty()) {
                edit_search.setText(query)
                getHostData()
            }
        } catch (e: Exception) {
        }
        srl_bl_list.setOnRefreshListener(object :
            SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // Pulling to refresh reruns the current search text with no emptiness check,
                // unlike the keyboard action.
                getHostData()
            }
        })
    }

    private fun subscribeUI() {
        //获取巡检详情
        mChargeViewModel.renovationDetailResult.observe(this@AreaRoomListActivity,
            object : Observer<BaseResponse<Any>> {
                override fun onChanged(response: BaseResponse<Any>?) {
                    // A result redelivered before any "decorate_check" row click in this instance
                    // finds houseKey empty and is ignored; otherwise houseKey holds that row's key.
                    if (houseKey.isEmpty()) {
                        return
                    }
                    // Success opens the inspection submit page for the stored houseKey. Failure
                    // shows the server message, or a fixed fallback text when that message is null
                    // or empty.
                    if (response!!.isSuccess) {
                        //跳转装修巡检填写页面
                         startActivity<CommonWebActivity>(
                            "url" to IHttpConstant.H5_BASE_URL + "/decoration-inspectiond/submit/$houseKey"
                        )
                    } else {
                        if (!response.message.isNullOrEmpty()) {
                            Toast.makeText(
                                this@AreaRoomListActivity,
                                response.message,
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            Toast.makeText(
                                this@AreaRoomListActivity,
                                "服务器异常",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }
            })

        mChargeViewModel.areaRoomListResult.observe(this@AreaRoomListActivity,
            object : Observer<BaseResponse<List<AreaRoomVO>>> {

                override fun onChanged(response: BaseResponse<List<AreaRoomVO>>?) {
                    // The spinner is stopped first so that it ends on every outcome, including a
                    // null response.
                    srl_bl_list.isRefreshing = false
                    if (response == null) {
                        mAdapter.setEmptyView(R.layout.error_view)
                        return
                    }

                    // A failed response only adds a toast. Execution continues, so its data, or an
                    // empty list, still replaces the rows.
                    if (!response.isSuccess) {
                        if (!response.message.isNullOrEmpty()) {
                            Toast.makeText(
                                this@AreaRoomListActivity,
                                response.message,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                    // Null or empty data clears the rows and shows the empty layout, so earlier
                    // results are never kept.
                    if (response.data != null && response.data.isNotEmpty()) {
                        mAdapter.setNewData(response.data)
                    } else {
                        mAdapter.setNewData(emptyList())
                        mAdapter.setEmptyView(R.layout.empty_view)
                    }
                    // Ends any load-more state after each result. This screen never pages, so
                    // every result replaces the whole list.
                    mAdapter.loadMoreComplete()
                }
            })
    }

    /**
     * Shows the refresh spinner, then sends the trimmed search text to the request chosen by from.
     * The result arrives through areaRoomListResult, whose observer stops the spinner.
     */
    private fun getHostData() {
        srl_bl_list.setRefreshing(true)
        if (from == "life_equipment_check") {
            mChargeViewModel.getCBAreaRoomList(
                edit_search.text.toString().trim(),
                type
            )
        } else if (from == "house_message") {
            mChargeViewModel.getFJAreaRoomList(
                edit_search.text.toString().trim()
            )
        } else if (from == "utility_bills") {
            mChargeViewModel.getWYAreaRoomList(
                edit_search.text.toString().trim()
            )
        } else {
            mChargeViewModel.getAreaRoomList(edit_search.text.toString().trim())
        }
    }
}
