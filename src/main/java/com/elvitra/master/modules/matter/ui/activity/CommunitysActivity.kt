/*
 * Shows a community list fetched through MatterViewModel, sorted by pinyin, with letter section
 * headers and a side letter bar for jumping. initView sets the watermark, reads the "from" and
 * "type" extras, wires the search box, adapter and letter bar, then subscribes before the first
 * load. getHostData picks a ViewModel request based on "from". The observer in subscribeUI derives
 * letters, sorts the rows, rebuilds the header decoration and letter bar, and fills the adapter.
 * The "from", "type" and "title" values are forwarded to both follow-up screens.
 */
package com.elvitra.master.modules.matter.ui.activity

import android.os.Bundle
import android.view.inputmethod.EditorInfo
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.syvara.core.app.base.BaseActivity
import com.syvara.core.app.loadmore.CustomLoadMoreView
import com.syvara.core.utils.GLog
import com.syvara.core.utils.WaterMarkBgUtils
import com.syvara.core.weight.ItemDecoration
import com.elvitra.master.R
import com.elvitra.master.data.bean.user.UserInfoVO
import com.elvitra.master.modules.matter.model.MatterTagsViewModelFactory
import com.elvitra.master.modules.matter.model.MatterViewModel
import com.elvitra.master.modules.matter.model.response.CommunityVO
import com.elvitra.master.util.PinyinUtils
import com.elvitra.master.util.SharedInfo
import com.elvitra.master.widget.CommunitysTitleItemDecoration
import kotlinx.android.synthetic.main.activity_commmunitys_list.*
import kotlinx.android.synthetic.main.item_text_right_arrow.view.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class CommunitysActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener {
    override fun getLayoutId(): Int {
        return R.layout.activity_commmunitys_list
    }

    /**
     * Overwritten from the intent in initView; it selects the request in getHostData and is passed
     * on unchanged when navigating.
     */
    var from :String = ""

    /**
     * Read from the intent only when "from" is life_equipment_check; otherwise it stays empty but
     * is still forwarded.
     */
    var type :String= ""


    /**
     * Kept so the previous header decoration can be removed before a new one is added, which stops
     * headers from stacking on refresh.
     */
    private var mDecoration: CommunitysTitleItemDecoration? = null
    private lateinit var mChargeViewModel: MatterViewModel
    private lateinit var mAdapter: BaseQuickAdapter<CommunityVO, BaseViewHolder>

    override fun initView(savedInstanceState: Bundle?) {
        val entity = SharedInfo.getInstance().getEntity(UserInfoVO::class.java)
        val textwater: String =
                if (entity.phone.isNullOrEmpty()) "" else entity.phone!!.substring(7)
        WaterMarkBgUtils.setWaterMarkTextBg(
                this,
                srl_bl_list,
                entity.nickname + textwater
        )
        val title = intent.getStringExtra("title")
        hb_bar.setTitleText(title)
        from=intent.getStringExtra("from")
        if(from=="life_equipment_check") {
            type = intent.getStringExtra("type")
        }
        // Consumes only the search action. A non-empty query opens AreaRoomListActivity with the
        // trimmed text as "content"; an empty query shows a toast instead.
        edit_search.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if( v.text.isNullOrEmpty()!=true){
                    startActivity<AreaRoomListActivity>(
                            "content" to v.text.toString().trim(),
                            "from" to from,
                            "title" to title,
                            "type" to type
                    )
                }else  Toast.makeText(this@CommunitysActivity, "请输入搜索内容", Toast.LENGTH_SHORT)
                        .show()
                true
            } else false
        }
        mChargeViewModel = ViewModelProviders.of(this, MatterTagsViewModelFactory()).get(
                MatterViewModel::class.java
        )
        srl_bl_list.setOnRefreshListener(this)
        val rvBoom = srl_bl_list.baseRecyclerView
        rvBoom.layoutManager = LinearLayoutManager(this@CommunitysActivity)
        mAdapter = object : BaseQuickAdapter<CommunityVO, BaseViewHolder>(R.layout.item_text_right_arrow,
                emptyList()) {
            override fun convert(helper: BaseViewHolder, item: CommunityVO) {
                helper.itemView.apply {
                    tv_content.text = item.residenceName
                    // A row click opens HouseNumberListActivity with that row's primaryKey and the
                    // same from, type and title.
                    onClick {
                        startActivity<HouseNumberListActivity>("from" to from,"type" to type,"key" to item.primaryKey,"title" to title)
                    }
                }
            }
        }
        mAdapter.setLoadMoreView(CustomLoadMoreView())
        // The 10dp dimension is converted to pixels and truncated to an int for the bottom
        // spacing.
        val spaceV = mContext.resources.getDimension(R.dimen.dp_10).toInt()
        rvBoom.addItemDecoration(ItemDecoration(0, 0, spaceV, 0))
        rvBoom.adapter = mAdapter
        mAdapter.bindToRecyclerView(rvBoom)
        sb_py_filter.setOnTouchLetterChangeListener { letter ->
            GLog.e("letter == $letter")
            // The match is case-sensitive, which works because letters are stored uppercase or as
            // "#". A letter with no rows gives -1, so nothing scrolls.
            val position = mAdapter.data.indexOfFirst { it.letter.equals(letter, false) } // 该字母首次出现的位置
            if (position >= 0 && position < mAdapter.data.size) {
                (rvBoom.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(position,
                        0)
            }
        }
        subscribeUI()
        getHostData()
    }

    override fun onRefresh() {
        getHostData()
    }

    private fun getHostData() {
        // The spinner is turned on here and turned off only by the observer in subscribeUI.
        srl_bl_list.isRefreshing = true
        if(from=="life_equipment_check"){
            mChargeViewModel.getCBCommunityList(type)
        }else if(from=="house_message"){
            mChargeViewModel.getFJCommunityList()
        }else if(from=="utility_bills"){
            mChargeViewModel.getWYCommunityList()
        }else if(from=="decorate_check"){
            mChargeViewModel.getCommunityList()
        }

    }

    private fun subscribeUI() {
        mChargeViewModel.communityListResult.observe(this, Observer { response ->
            srl_bl_list.isRefreshing = false
            // A null response keeps the current rows and swaps in the error layout.
            if (response == null) {
                mAdapter.setEmptyView(R.layout.error_view)
                return@Observer
            }
            val errorMsg = response.message
            // A toast appears only for a failure that carries a message; any returned data is
            // still rendered below.
            if (!response.isSuccess && !errorMsg.isNullOrEmpty()) Toast.makeText(
                    this@CommunitysActivity,
                    errorMsg,
                    Toast.LENGTH_SHORT
            ).show()
            if (response.data.isNullOrEmpty()) {
                mAdapter.setNewData(mutableListOf())
                mAdapter.setEmptyView(R.layout.empty_view)
            } else {
                // The sorted set gives the letter bar unique, ordered entries; "#" sorts before
                // "A" because its character code is lower.
                val letterSet = sortedSetOf<String>()
                response.data.forEach {
                    // A missing name or a failed conversion falls back to "#". The letter is the
                    // uppercased first pinyin character, and anything outside A–Z, such as a
                    // leading digit, becomes "#".
                    it.pinyin = PinyinUtils.getPingYin(it.residenceName ?: "#") ?: "#"
                    it.letter = (it.pinyin?.first()?.toUpperCase() ?: '#').toString()
                    if (it.letter!!.first() < 'A' || it.letter!!.first() > 'Z') {
                        it.letter = "#"
                    }
                    letterSet.add(it.letter!!)
                }
                //排序
                val sortedList = response.data.sortedWith(Comparator { o1, o2 ->
                    var vi = o1.letter!!.compareTo(o2.letter!!)
                    // Rows with the same letter are ordered by full pinyin, so the order is letter
                    // group first, then name.
                    if (vi == 0) {
                        vi = o1.pinyin!!.compareTo(o2.pinyin!!)
                    }
                    vi
                })
                // Removing the old decoration first stops each reload from adding another header
                // layer.
                if (mDecoration != null) {
                    srl_bl_list.baseRecyclerView.removeItemDecoration(mDecoration!!)
                }
                // The decoration gets the same sortedList as the adapter, so header positions line
                // up with the rows.
                mDecoration = CommunitysTitleItemDecoration(
                        mContext,
                        sortedList
                )
                srl_bl_list.baseRecyclerView.addItemDecoration(mDecoration!!)
                sb_py_filter.letters = letterSet.toMutableList()
                mAdapter.setNewData(sortedList)
            }
            // Called after every non-null response, whether or not it was empty.
            mAdapter.loadMoreComplete()
        })
    }


}
