/*
 * Shows a paged list of system messages with pull-to-refresh and load-more, and tapping a message
 * marks it read and switches the main screen's tab. The refresh and load-more callbacks both ask
 * the view model for a page. One list observer handles both answers, treating a result as a
 * refresh if the layout is still refreshing and as load-more otherwise. currentPage links that
 * observer to onLoadMore.
 */
package com.elvitra.master.modules.me.ui

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.syvara.core.app.base.BaseActivity
import com.elvitra.executive.data.bean.message.MessageListParam
import com.elvitra.executive.data.bean.message.Record
import com.elvitra.master.R
import com.elvitra.master.event.SwitchMainTabEvent
import com.elvitra.master.modules.main.model.MessageViewModel
import com.elvitra.master.modules.main.model.MessageViewModelFactory
import com.elvitra.master.modules.me.adapter.SysMsgAdapter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_sys_msg.*
import org.greenrobot.eventbus.EventBus

class SystemMsgActivity : BaseActivity(), OnRefreshLoadMoreListener {

    val messageViewModel: MessageViewModel by lazy {
        ViewModelProviders.of(this, MessageViewModelFactory()).get(MessageViewModel::class.java)
    }

    private val mAdapter by lazy {
        SysMsgAdapter()
    }

    private var disposable: Disposable? = null

    // Last page loaded into the list
    private var currentPage = 1

    override fun getLayoutId(): Int {
        return R.layout.activity_sys_msg
    }

    override fun initView(savedInstanceState: Bundle?) {
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mAdapter

        // Load-more is offered only once the list fills the screen.
        smartRefreshLayout.setEnableLoadMoreWhenContentNotFull(false)
        smartRefreshLayout.setEnableLoadMore(true)
        smartRefreshLayout.setOnRefreshLoadMoreListener(this)
        // Starts a refresh, which calls onRefresh and asks for page 1.
        smartRefreshLayout.autoRefresh()
        toObserver()

        // Each tap posts the tab switch and finishes the screen, whether or not a read request was
        // sent.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val record = mAdapter.data[position] as Record
            val primaryKey = record.primaryKey
            // Only records with a primary key are marked read.
            if (primaryKey != null) {
                showLoading("")
                messageViewModel.updateMessageStateToRead(primaryKey)
            }

            EventBus.getDefault().post(SwitchMainTabEvent(1))
            finish()
        }
    }

    private fun toObserver() {
        messageViewModel.updateMessageStateToReadLiveData.observe(this, Observer {
            hideLoading()
            if (it != null && it.isSuccess) {
                finish()
            }
        })
        messageViewModel.messageListLiveData.observe(this, Observer {
            // This is how a refresh result is told apart from a load-more result.
            if (smartRefreshLayout.state == RefreshState.Refreshing) {
                smartRefreshLayout.finishRefresh()
                // A failed refresh keeps the rows already shown.
                if (it == null) {
                    currentPage = 1
                } else {
                    currentPage = 1
                    mAdapter.setNewData(it.records)
                }
            } else {
                if (it == null) {
                    // currentPage is unchanged, so the next load-more asks for the same page
                    // again.
                    smartRefreshLayout.finishLoadMore(false)
                } else {
                    // With currentPage 1, load-more asks for page 2 and a reply sets currentPage
                    // to 2, even if that page is empty.
                    currentPage++
                    if (it.records.isNullOrEmpty()) {
                        smartRefreshLayout.finishLoadMoreWithNoMoreData()
                    } else {
                        mAdapter.addData(it.records!!)
                        smartRefreshLayout.finishLoadMore(true)
                    }
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        disposable?.dispose()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Refresh always asks for page 1, and the observer resets currentPage to 1.
        messageViewModel.messageList(MessageListParam(1))
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Asks for the page after the last one counted in currentPage.
        messageViewModel.messageList(MessageListParam(currentPage + 1))
    }
}
