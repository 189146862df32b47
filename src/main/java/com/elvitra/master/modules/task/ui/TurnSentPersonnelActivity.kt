/*
 * Shows a list of people to pick for reassigning a task. The list is requested through
 * TaskViewModel using project keys from the launching intent and arrives through the
 * personnelListResult observer. It is then sorted by pinyin initial, with section headers and a
 * letter sidebar. Search filters the last loaded list in memory, while pull-to-refresh, clearing
 * the search box and bus events 3 or 4 reload it. The bottom button either returns the checked
 * person to the caller as an activity result or, in the web flow, submits the parsed matter with
 * that person as executor, whose outcome returns through submitListResult.
 */
package com.elvitra.master.modules.task.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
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
import com.syvara.core.utils.GLog
import com.syvara.core.utils.JsonUtils
import com.syvara.core.weight.ItemDecoration
import com.elvitra.master.R
import com.elvitra.master.factory.EventTrackerFactory
import com.elvitra.master.modules.main.ui.MainActivity
import com.elvitra.master.modules.matter.model.request.MatterParam
import com.elvitra.master.modules.matter.model.request.WebMatterParam
import com.elvitra.master.modules.task.adapter.TurnSentPersonnelListAdapter
import com.elvitra.master.modules.task.model.TaskViewModel
import com.elvitra.master.modules.task.model.TaskViewModelFactory
import com.elvitra.master.modules.task.model.response.Bindle
import com.elvitra.master.util.PinyinUtils
import com.elvitra.master.widget.TurnSentPersonnelTitleItemDecoration

import kotlinx.android.synthetic.main.activity_turn_sent_personnel_list.*

/**
 * 选择转派人员
 */
class TurnSentPersonnelActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener {

    private lateinit var mPersonnelViewModel: TaskViewModel

    // Read lazily on first use and false unless the launcher set the FROM_WEB_CREAT extra.
    private val isFromWeb: Boolean by lazy { intent.getBooleanExtra(FROM_WEB_CREAT, false) }

    private lateinit var projectKey: String

    private lateinit var mAdapter: TurnSentPersonnelListAdapter

    private val persons = arrayListOf<Bindle>()

    private var deadline: Long = 0 //当前任务的结束时间

    private var primaryKeys: ArrayList<String>? = null

    private var projectTagKey:String? = null

    override fun initView(savedInstanceState: Bundle?) {
        deadline = intent.getLongExtra("endExecuteDate",0)
        projectTagKey = intent.getStringExtra("projectTagKey")
        projectKey = intent.getStringExtra("projectKey") ?: ""
        primaryKeys = intent.getStringArrayListExtra("primaryKey") ?: arrayListOf()
        mPersonnelViewModel = ViewModelProviders.of(this, TaskViewModelFactory()).get(TaskViewModel::class.java)
        srl_bl_list.setOnRefreshListener(this)
        // Shows the spinner before the first load; the personnelListResult observer clears it on
        // every response.
        srl_bl_list.isRefreshing = true
        val mPersonnelRecyclerView = srl_bl_list.baseRecyclerView
        mPersonnelRecyclerView.layoutManager = LinearLayoutManager(this)
        mAdapter = TurnSentPersonnelListAdapter()
        mAdapter.setLoadMoreView(CustomLoadMoreView())
        val decoration = ItemDecoration(0, 0, mContext.resources.getDimension(R.dimen.dp_0_5).toInt(), 0)
        mPersonnelRecyclerView.addItemDecoration(decoration)
        mPersonnelRecyclerView.adapter = mAdapter
        mAdapter.bindToRecyclerView(mPersonnelRecyclerView)
        btn_bottom.setOnClickListener {
            lateinit var toUserKey: String
            lateinit var userName: String
            var check = false
            // Scans every row. If more than one is checked, the last one in list order wins. The
            // lateinit locals are only read when check is true, so they are assigned by then.
            mAdapter.data.forEachIndexed { _, bindle ->
                if (bindle.isCheck) {
                    toUserKey = bindle.userPrimaryKey!!
                    userName = bindle.userName!!
                    check = true
                }
            }

            if (check) {
                if (isFromWeb) {
                    // Stores into the param field. Submission is skipped without notice when the
                    // web JSON failed to parse or has no url.data.
                    param = webMatterParam?.url?.data
                    if (param != null) {
                        param?.executeUserKey = toUserKey
                        mPersonnelViewModel.submitMatter(param!!)
                    }
                } else {
                    EventTrackerFactory.getInstance().trackCustomKVEvent(this, "switchTask")
                    // Returns the chosen person's key and name plus the projectTagKey received at
                    // launch.
                    val intent = Intent()
                    intent.putExtra("data", toUserKey)
                    intent.putExtra("name", userName)
                    intent.putExtra("projectTagKey",projectTagKey)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            } else {
                Toast.makeText(this@TurnSentPersonnelActivity, "请选择转派人员", Toast.LENGTH_SHORT).show()
            }
        }
        edit_search.setOnEditorClearListener {
            // 刷新列表
            getPersonnelData()
        }
        edit_search.setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_SEARCH -> {
                    // Filters listData, the full list from the last non-empty load, not the rows
                    // currently shown, so each search starts from everyone. Each person is added
                    // at most once, on the first of userName, pinyin or phone that contains the
                    // lowercased query.
                    if (!listData.isNullOrEmpty()) {
                        val newList = mutableListOf<Bindle>()
                        listData?.let {
                            val searchText = edit_search.text.toString().toLowerCase()
                            it.forEach { bl ->
                                when {
                                    bl.userName != null && bl.userName!!.contains(searchText) -> newList.add(bl)
                                    bl.pinyin != null && bl.pinyin!!.contains(searchText) -> newList.add(bl)
                                    bl.phone != null && bl.phone!!.contains(searchText) -> newList.add(bl)
                                }
                            }
                        }
                        if (newList.isEmpty()) {
                            mAdapter.setNewData(emptyList())
                            mAdapter.setEmptyView(R.layout.empty_view)
                        } else {
                            // Re-deriving letters for the subset makes the sidebar and headers
                            // show only the letters present in the results.
                            initAdapter(newList, mAdapter)
                        }
                    }
                    true
                }
                else -> false
            }
        }

        // 侧边栏
        sb_py_filter.setOnTouchLetterChangeListener { letter ->
            GLog.e("letter == $letter")
            // Counts rows until the first whose letter matches. Returning from run skips the reset
            // below, so position keeps that index; a full pass with no match sets -1. Example:
            // letters [#, A, A, B] and touching B gives 3, while touching C gives -1 and no
            // scroll.
            var position = 0
            run {
                mAdapter.data.forEach {
                    if (it.letter.equals(letter)) {
                        return@run
                    } else {
                        position++
                    }
                }
                position = -1
            }
            if (position >= 0 && position < mAdapter.data.size) {
                val mLayoutManager = mPersonnelRecyclerView.layoutManager as LinearLayoutManager
                // Offset 0 puts the first row of that letter at the top of the list.
                mLayoutManager.scrollToPositionWithOffset(position, 0)
            }
        }
        subscribeUI(mAdapter)
        initRxBus()
        getPersonnelData()
    }

    private fun subscribeUI(mAdapter: TurnSentPersonnelListAdapter) {
        mPersonnelViewModel.personnelListResult.observe(this, Observer {
            srl_bl_list.isRefreshing = false
            // A null response or null data shows the empty view, and an empty list also toasts the
            // server message. listData is replaced only on a non-empty result, so searches after
            // an empty reload still use the previous list.
            if (null != it && it.data != null) {
                if (it.data.isEmpty()) {
                    Toast.makeText(this,it.message,Toast.LENGTH_SHORT).show()
                    mAdapter.setNewData(emptyList())
                    mAdapter.setEmptyView(R.layout.empty_view)
                } else {
                    listData = it.data
                    initAdapter(it.data, mAdapter)
                }
                mAdapter.loadMoreComplete()
            } else {
                mAdapter.setNewData(emptyList())
                mAdapter.setEmptyView(R.layout.empty_view)
            }
        })
        mPersonnelViewModel.submitListResult.observe(this, Observer { response ->
            hideLoading()
            response?.let {
                if (!response.message.isNullOrEmpty()) {
                    Toast.makeText(this, response.message, Toast.LENGTH_SHORT).show()
                }
            }
            // On success it posts event 3, which this screen's own bus subscription also treats as
            // a refresh. It then brings MainActivity forward and finishes with RESULT_OK.
            if (response.isSuccess) {
                RxBus.getDefault().post(Event("", 3))
                val intent = Intent(applicationContext, MainActivity::class.java)
                // With CLEAR_TOP, an existing MainActivity in the task has the activities above it
                // finished instead of a second copy being stacked.
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivity(intent)
                setResult(Activity.RESULT_OK)
                finish()
            }
        })
    }

    private var listData: List<Bindle>? = null
    private var mDecoration: TurnSentPersonnelTitleItemDecoration? = null
    // Mutates each Bindle in place: pinyin comes from userName, or nickname when userName is
    // empty. The letter is the uppercased first pinyin character, replaced by # outside A–Z.
    // Example: pinyin "lisi" gives L, while "3abc" gives #.
    private fun initAdapter(it: List<Bindle>, mAdapter: TurnSentPersonnelListAdapter) {
        // The sorted set removes duplicate letters and orders them by character code, so # comes
        // before A in the sidebar.
        val sets = sortedSetOf<String>()
        it.forEach { bl ->
            val name = if (TextUtils.isEmpty(bl.userName)) {
                bl.nickname
            } else {
                bl.userName ?: "#"
            }
            bl.pinyin = PinyinUtils.getPingYin(name) ?: "#"
            bl.letter = (bl.pinyin?.first()?.toUpperCase() ?: '#').toString()
            if (bl.letter!!.first() < 'A' || bl.letter!!.first() > 'Z') {
                bl.letter = "#"
            }
            sets.add(bl.letter!!)
        }
        // 列表
        val sortedList = it.sortedWith(Comparator { o1, o2 ->
            var flag = o1.letter!!.compareTo(o2.letter!!)
            // Orders by letter, then by full pinyin, so # entries lead and names within one letter
            // are alphabetical by pinyin. Ties keep input order.
            if (flag == 0) {
                flag = o1.pinyin!!.compareTo(o2.pinyin!!)
            }
            flag
        })
        // The previous header decoration is removed so repeated loads and searches do not stack
        // headers.
        mDecoration?.let {
            srl_bl_list.baseRecyclerView.removeItemDecoration(it)
        }
        // Headers are computed from sortedList, so it must be the same list, in the same order, as
        // the one given to the adapter below.
        mDecoration = TurnSentPersonnelTitleItemDecoration(mContext, sortedList)
        srl_bl_list.baseRecyclerView.addItemDecoration(mDecoration!!)

        // 侧边栏
        sb_py_filter.setLetters(sets.toMutableList())

        mAdapter.setNewData(sortedList)
    }

    override fun getLayoutId(): Int = R.layout.activity_turn_sent_personnel_list

    override fun onRefresh() {
        getPersonnelData()
    }

    @SuppressLint("CheckResult")
    private fun initRxBus() {
        // Codes 3 and 4 both trigger a reload; other codes are ignored.
        val disposable = RxBus.getDefault().toObservable(Event::class.java).subscribe {
            when (it.code) {
                3, 4 -> {
                    onRefresh()
                }
            }
        }
        subscription(disposable)
    }

    private fun getPersonnelData() {
        val map = mutableMapOf<String, String?>()
        map["projectKey"] = projectKey
        // Falls back to the web param's projectTagKey when the intent gave none, and the value may
        // still end up null.
        map["projectTagKey"] = if(projectTagKey.isNullOrEmpty()){
            webMatterParam?.url?.data?.projectTagKey
        }else{
            projectTagKey
        }
        mPersonnelViewModel.getPersonnelList(map as Map<String, Any>)
    }

    private var param: MatterParam? = null

    // Parsed once from the MATTER_PARAM JSON extra. Any parse exception yields null, which
    // disables both web submission and the projectTagKey fallback.
    private val webMatterParam: WebMatterParam? by lazy {
        try {
            JsonUtils.parseObject(intent.getStringExtra(MATTER_PARAM), WebMatterParam::class.java)
        } catch (e: Exception) {
            null
        }
    }

    companion object {
        /**
         * Intent extra keys under which the launcher passes the web flag and the matter JSON.
         */
        val FROM_WEB_CREAT = "fromWeb"
        val MATTER_PARAM = "MatterParam"
    }
}
