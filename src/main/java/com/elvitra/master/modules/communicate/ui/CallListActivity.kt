/*
 * Shows the team contact list grouped by the first letter of each name's pinyin, with
 * pull-to-refresh, a letter sidebar for jumping and a keyboard search. initView sets up the
 * ViewModel and adapter, registers listeners, subscribes to teamListResult and then requests data.
 * A pull to refresh, clearing the search box and bus events with code 3 or 4 all call getTeamList
 * again. Each non-empty result is kept in listData and passed to iniAdapter, which fills pinyin
 * and letter on each Bindle, sorts the list, and rebuilds the title decoration and sidebar
 * letters. Search filters listData and reuses iniAdapter, and tapping a contact opens a one-to-one
 * chat.
 */
package com.elvitra.master.modules.communicate.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.inputmethod.EditorInfo
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.syvara.core.app.base.BaseActivity
import com.syvara.core.app.bus.RxBus
import com.syvara.core.app.bus.event.Event
import com.syvara.core.app.loadmore.CustomLoadMoreView
import com.syvara.core.utils.GLog
import com.syvara.core.weight.ItemDecoration
import com.elvitra.master.R
import com.elvitra.master.factory.EventTrackerFactory
import com.elvitra.master.modules.communicate.adapter.PersonnelListAdapter
import com.elvitra.master.modules.communicate.model.CommunicateViewModel
import com.elvitra.master.modules.communicate.model.CommunicateViewModelFactory
import com.elvitra.master.modules.task.model.response.Bindle
import com.elvitra.master.util.PinyinUtils
import com.elvitra.master.widget.CallListTitleItemDecoration
import com.tencent.imsdk.TIMConversationType
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_select_personnel.*
import org.jetbrains.anko.startActivity

class CallListActivity : BaseActivity(), PersonnelListAdapter.OnWorkOrderItemClickListener,
    SwipeRefreshLayout.OnRefreshListener {

    private lateinit var mPersonnelViewModel: CommunicateViewModel

    private lateinit var mAdapter: PersonnelListAdapter

    /**
     * Tracks the current title decoration so iniAdapter can remove it before adding a new one,
     * keeping only one on the list.
     */
    private var mDecoration: CallListTitleItemDecoration? = null
    /**
     * Holds the last non-empty result from the ViewModel, and search always filters this full list
     * rather than what is on screen.
     */
    private var listData: List<Bindle>? = null

    override fun initView(savedInstanceState: Bundle?) {
        //初始化ViewModel
        mPersonnelViewModel = ViewModelProviders.of(this, CommunicateViewModelFactory())
            .get(CommunicateViewModel::class.java)

        //设置下拉刷新的监听器
        srl_personnel_list.setOnRefreshListener(this)
        //设置刷新的状态为true
        srl_personnel_list.isRefreshing = true
        with(srl_personnel_list.baseRecyclerView) {
            layoutManager = LinearLayoutManager(this@CallListActivity)
            mAdapter = PersonnelListAdapter()
            mAdapter.setLoadMoreView(CustomLoadMoreView())//设置加载更多状态
            mAdapter.setOnWorkOrderItemClickListener(this@CallListActivity)
            // toInt truncates, so at density 2 the 0.5dp divider becomes 1px, but at density 1 it
            // becomes 0.5 and then 0px.
            val lineDivHeight = mContext.resources.getDimension(R.dimen.dp_0_5)
                .toInt()//将间隔高度指定为0.5dp（xml写法：@dimen/dp_0_5）
            addItemDecoration(ItemDecoration(0, 0, lineDivHeight, 0))//为RecyclerView添加分割线
            adapter = mAdapter//设置适配器
            mAdapter.bindToRecyclerView(this)//绑定RecyclerView
        }

        //设置清除搜索框数据后的操作(默认：全部人员)
        edit_search.setOnEditorClearListener {
            getPersonnelData()
        }
        //设置搜索框输入文字后点击键盘搜索按钮的操作
        edit_search.setOnEditorActionListener { _, i, _ ->
            if (i == EditorInfo.IME_ACTION_SEARCH) {
                // With no loaded data, the search does nothing but still returns true, so the IME
                // action counts as handled.
                if (!listData.isNullOrEmpty()) {
                    var sortList = ArrayList<Bindle>()
                    // The query is lowercased but the fields are not, so matching is
                    // case-sensitive against the lowercased query.
                    this.listData?.forEach { bindle ->
                        //昵称包含搜索(若存在昵称等内容则直接显示搜索结果,不匹配拼音等数据)
                        if (bindle.userName?.contains(
                                edit_search.text.toString().toLowerCase()
                            ) == true
                        ) {
                            sortList.add(bindle)
                            // The return skips the later checks, so a contact that matches several
                            // fields is added only once.
                            return@forEach
                        }
                        //拼音包含搜索
                        if (bindle.pinyin?.contains(
                                edit_search.text.toString().toLowerCase()
                            ) == true
                        ) {
                            sortList.add(bindle)
                            return@forEach
                        }
                        //手机号包含搜索
                        if (bindle.phone?.contains(
                                edit_search.text.toString().toLowerCase()
                            ) == true
                        ) {
                            sortList.add(bindle)
                            return@forEach
                        }
                    }
                    if (sortList.isEmpty()) {
                        mAdapter.setNewData(emptyList())
                        mAdapter.setEmptyView(R.layout.empty_view)
                    } else {
                        iniAdapter(sortList, mAdapter)
                    }
                }
                true
            } else {
                false
            }
        }
        sb_py_filter.setOnTouchLetterChangeListener {
            GLog.e("letter == $it")

            // Because iniAdapter sorts by letter, the first index with a given letter is the start
            // of that group. For example, tapping "Z" scrolls to the first Z contact and puts it
            // at the top with offset 0.
            mAdapter.data.let { list ->

                val position = list.indexOfFirst { bindle ->
                    bindle.letter == it
                }

                if (position >= 0 && position < mAdapter.data.size) {
                    val linearLayoutManager = srl_personnel_list.baseRecyclerView.layoutManager as LinearLayoutManager
                    linearLayoutManager.scrollToPositionWithOffset(position, 0)
                }
            }
        }
        //订阅ViewModel数据
        subscribeUI(mAdapter)
        //监听RxBus
        initRxBus()
        //获取联系人数据
        getPersonnelData()
        //统计事件
        EventTrackerFactory.getInstance().trackCustomKVEvent(this, "callList")
    }

    /**
     * 绑定刷新数据
     */
    private fun subscribeUI(mAdapter: PersonnelListAdapter) {
        //订阅ViewModel刷新List
        mPersonnelViewModel.teamListResult.observe(this, Observer { items ->
            //关闭刷新动画
            srl_personnel_list.isRefreshing = false
            // A null result shows the error layout and returns before loadMoreComplete. An empty
            // result shows the empty layout but leaves listData unchanged, so search still uses
            // the previous list.
            items?.let {
                if (it.isEmpty()) {
                    mAdapter.setNewData(emptyList())
                    mAdapter.setEmptyView(R.layout.empty_view)//如果数据为空，显示为空的布局
                } else {
                    this.listData = it
                    iniAdapter(it, mAdapter)
                }
            } ?: run {
                mAdapter.setNewData(emptyList())
                mAdapter.setEmptyView(R.layout.error_view)//数据为null时显示错误布局
                return@Observer
            }
            //关闭加载动画
            mAdapter.loadMoreComplete()
        })
    }

    /**
     * Mutates each Bindle by writing its pinyin and letter, and search later relies on the pinyin
     * values stored here.
     */
    private fun iniAdapter(items: List<Bindle>, mAdapter: PersonnelListAdapter) {
        //收集首字母
        val letterSet = sortedSetOf<String>()
        items.forEach {
            val pingYin =
                PinyinUtils.getPingYin(if (TextUtils.isEmpty(it.userName)) it.nickname else it.userName) ?: "#"
            it.pinyin = pingYin
            // A null pinyin makes the chain produce the text "null", which maps to "#". Otherwise
            // the letter is the uppercased first character, so "zhang" gives "Z".
            it.letter = if (it.pinyin?.first()?.toUpperCase()
                    .toString() != "null"
            ) it.pinyin?.first()?.toUpperCase().toString() else "#"
            // Any first character outside A–Z, such as a digit, is grouped under "#".
            if (it.letter!!.first() < 'A' || it.letter!!.first() > 'Z') {
                it.letter = "#"
            }
            // The sorted set keeps each letter once. Since '#' sorts before 'A', the "#" entry
            // comes first in the sidebar.
            letterSet.add(it.letter!!)
        }
        //排序
        val sortedData = items.sortedWith(Comparator { o1, o2 ->
            when (o1.letter!!.compareTo(o2.letter!!)) {
                // Within the same letter, contacts are ordered by their full pinyin string. "#"
                // groups sort first here as well, matching the sidebar order.
                0 -> o1.pinyin!!.compareTo(o2.pinyin!!)
                else -> o1.letter!!.compareTo(o2.letter!!)
            }
        })
        mDecoration?.let {
            srl_personnel_list.baseRecyclerView.removeItemDecoration(it)
        }
        // The decoration receives the sorted list, so its titles line up with the adapter
        // positions set below.
        mDecoration = CallListTitleItemDecoration(mContext, (sortedData))
        srl_personnel_list.baseRecyclerView.addItemDecoration(mDecoration!!)
        sb_py_filter.setLetters(letterSet.toMutableList())
        mAdapter.setNewData(sortedData)
    }

    override fun onRefresh() {
        getPersonnelData()
    }

    /**
     * 初始化RxBus
     */
    @SuppressLint("CheckResult")
    private fun initRxBus() {
        subscription(RxBus.getDefault().toObservable(Event::class.java)
            .subscribe(Consumer {
                when (it.code) {
                    // Only event codes 3 and 4 trigger a reload, and all other codes are ignored.
                    3, 4 -> {
                        onRefresh()
                    }
                }
            }))
    }

    /**
     * 请求获取联系人数据
     */
    private fun getPersonnelData() {
        mPersonnelViewModel.getTeamList()
    }

    /**
     * 联系人点击事件
     * @param item 联系人
     */
    override fun onWorkOrderItemClick(item: Bindle) {
        val chatInfo = ChatInfo()
        chatInfo.type = TIMConversationType.C2C
        // The chat id is the contact's userPrimaryKey, and userName is shown as the chat title.
        chatInfo.id = item.userPrimaryKey
        chatInfo.chatName = item.userName
        // ChatActivity reads the ChatInfo from the "chatInfo" extra.
        startActivity<ChatActivity>("chatInfo" to chatInfo)
    }

    override fun getLayoutId() = R.layout.activity_select_personnel
}
