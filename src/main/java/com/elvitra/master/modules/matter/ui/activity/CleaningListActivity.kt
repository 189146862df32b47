/*
 * Shows a pull-to-refresh list of cleaning tasks loaded through MatterViewModel, and opens
 * CleaningSubmitActivity with the tapped item's primaryKey under "key". initView builds the
 * adapter, subscribes to cleaningListResult, then starts the first load. Each load turns the
 * refresh spinner on, and the observer turns it off when a result arrives.
 */
package com.elvitra.master.modules.matter.ui.activity

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.syvara.core.app.base.BaseActivity
import com.syvara.core.app.loadmore.CustomLoadMoreView
import com.syvara.core.weight.ItemDecoration
import com.elvitra.master.R
import com.elvitra.master.modules.matter.model.MatterTagsViewModelFactory
import com.elvitra.master.modules.matter.model.MatterViewModel
import com.elvitra.master.modules.matter.model.response.CleaningVO
import kotlinx.android.synthetic.main.activity_refresh_list.*
import kotlinx.android.synthetic.main.item_text_right_arrow.view.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class CleaningListActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener {
    override fun getLayoutId(): Int = R.layout.activity_refresh_list

    private lateinit var mMatterViewModel: MatterViewModel
    private lateinit var mAdapter: BaseQuickAdapter<CleaningVO, BaseViewHolder>

    override fun initView(savedInstanceState: Bundle?) {
        hb_bar.setTitleText("定期保洁")
        mMatterViewModel = ViewModelProviders.of(this, MatterTagsViewModelFactory()).get(MatterViewModel::class.java)

        val recyclerView = srl_bl_list.baseRecyclerView
        recyclerView.layoutManager = LinearLayoutManager(this)
        // The adapter starts with an empty list. Each bind shows workName and sets a new click
        // handler on the row view.
        mAdapter = object : BaseQuickAdapter<CleaningVO, BaseViewHolder>(
                R.layout.item_text_right_arrow,
                listOf()) {
            override fun convert(helper: BaseViewHolder, item: CleaningVO) {
                helper.itemView.run {
                    tv_content.text = item.workName
                    this.onClick {
                        startActivity<CleaningSubmitActivity>("key" to item.primaryKey)
                    }
                }
            }
        }


        srl_bl_list.setOnRefreshListener(this)
        mAdapter.setLoadMoreView(CustomLoadMoreView())
        recyclerView.addItemDecoration(ItemDecoration(0, 0, mContext.resources.getDimension(R.dimen.dp_10).toInt(), 0))
        recyclerView.adapter = mAdapter
        mAdapter.bindToRecyclerView(recyclerView)

        // Observation is set up before the first request is made.
        subscribeUI()
        getHostData()
    }

    private fun subscribeUI() {
        mMatterViewModel.cleaningListResult.observe(this, Observer { items ->
            srl_bl_list.isRefreshing = false
            // A null result shows error_view and leaves the current rows as they are.
            if (items == null) {
                mAdapter.setEmptyView(R.layout.error_view)
                return@Observer
            }
            // An empty list also swaps in the empty layout. setNewData is called for every
            // non-null result.
            if (items.isEmpty()) mAdapter.setEmptyView(R.layout.empty_view)
            mAdapter.setNewData(items)
            // Resets the load-more footer after each non-null result is applied.
            mAdapter.loadMoreComplete()
        })
    }

    /**
     * Pull-to-refresh uses the same load path as the initial load in initView.
     */
    override fun onRefresh() {
        getHostData()
    }

    private fun getHostData() {
        // This is the only place the spinner is turned on. Only the cleaningListResult observer
        // turns it off.
        srl_bl_list.isRefreshing = true
        mMatterViewModel.getCleaningList()
    }
}
