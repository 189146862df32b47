/*
 * Shows a personnel list for multi-selection and returns the checked people to the calling screen.
 * initView wires the views and listeners, subscribeUI observes personnelListResult, and
 * getPersonnelData asks MatterViewModel for the list. Each non-empty result is cached in listData
 * and passed to initAdapter, which derives pinyin and an index letter per item, sorts the list and
 * rebuilds the section-title decoration. An IME search filters the cached list, while clearing the
 * search, pull-to-refresh and RxBus events with code 3 or 4 fetch again. The bottom button packs
 * the checked items into PersonVO objects and finishes with RESULT_OK.
 */
package com.elvitra.master.modules.matter.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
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
import com.syvara.core.weight.ItemDecoration
import com.elvitra.master.R
import com.elvitra.master.modules.matter.model.MatterTagsViewModelFactory
import com.elvitra.master.modules.matter.model.MatterViewModel
import com.elvitra.master.modules.matter.model.response.PersonVO
import com.elvitra.master.modules.task.adapter.TurnSentPersonnelListAdapter
import com.elvitra.master.modules.task.model.response.Bindle
import com.elvitra.master.util.PinyinUtils
import com.elvitra.master.widget.TurnSentPersonnelTitleItemDecoration
import com.elvitra.master.widget.WaveSideBar
import com.elvitra.master.widget.view.ClearEditText

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_turn_sent_personnel_list.*

/**
 * @Description: 保洁人员选择
 */
class CleaningSelectPersonActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener {
    private lateinit var mMatterViewModel: MatterViewModel
    private var mDecoration: TurnSentPersonnelTitleItemDecoration? = null
    private lateinit var mAdapter: TurnSentPersonnelListAdapter
    // Last non-empty fetched list. Searches filter this list rather than the adapter's current
    // data, so a second search does not narrow the first one's result.
    private var listData: List<Bindle>? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_turn_sent_personnel_list
    }

    override fun initView(savedInstanceState: Bundle?) {
        mMatterViewModel = ViewModelProviders.of(
            this, MatterTagsViewModelFactory())
            .get(MatterViewModel::class.java)
        // The side bar is hidden, although initAdapter still sets its letters.
        sb_py_filter.visibility = View.GONE
        ll_bottom.visibility = View.GONE
        srl_bl_list.setOnRefreshListener(this)
        // The refresh indicator stays on until the observer receives the first result.
        srl_bl_list.isRefreshing = true
        val mList = srl_bl_list.baseRecyclerView
        mList.layoutManager = LinearLayoutManager(this)
        mAdapter = TurnSentPersonnelListAdapter()
        mAdapter.setSingle(false)
        mAdapter.setLoadMoreView(CustomLoadMoreView())
        val dividerHeight = mContext.resources.getDimension(R.dimen.dp_10).toInt()
        mList.addItemDecoration(ItemDecoration(0, 0, dividerHeight, 0))
        mList.adapter = mAdapter
        mAdapter.bindToRecyclerView(mList)
        btn_bottom.setOnClickListener {
            val userKey: MutableList<PersonVO> = mutableListOf()
            // Only items whose isCheck is exactly true count, so null is treated as unchecked.
            // Search results reuse the same Bindle objects, so checks made before a search survive
            // it.
            mAdapter.data.forEach {
                if (it.isCheck == true) {
                    val bean = PersonVO()
                    // A checked item with a null userPrimaryKey throws here.
                    bean.key = it.userPrimaryKey!!
                    bean.name = it.userName
                    userKey.add(bean)
                }
            }
            if (userKey.isNotEmpty()) {
                val data = Intent()
                // The caller reads the "userKey" extra as a list of PersonVO, each carrying a key
                // and a name.
                data.putParcelableArrayListExtra("userKey", ArrayList<PersonVO>(userKey))
                this.setResult(RESULT_OK, data)
                finish()
            } else {
                val toast = Toast.makeText(this, "请选择人员", Toast.LENGTH_SHORT)
                toast.show()
            }
        }
        edit_search.setOnEditorClearListener(object : ClearEditText.OnEditorClearListener {
            override fun onClearAction() {
                getPersonnelData()
            }
        })
        edit_search.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                when (actionId) {
                    EditorInfo.IME_ACTION_SEARCH -> {
                        // With no cached list, the search does nothing but still consumes the
                        // action.
                        if (!listData.isNullOrEmpty()) {
                            val collect = arrayListOf<Bindle>()
                            listData?.forEach {
                                // The branches run as else-if, so each item is added at most once,
                                // trying userName, then pinyin, then phone. Only the query is
                                // lowercased. For example, typing "Li" searches for "li", which
                                // matches a pinyin beginning "li" but not a userName containing
                                // "Li". An empty query matches every item with a non-null
                                // userName.
                                if (
                                    (it.userName != null && (it.userName?.contains(
                                        edit_search.text.toString().toLowerCase()
                                    ) == true))
                                ) {
                                    collect.add(it)
                                } else if (
                                    (it.pinyin != null && it.pinyin?.contains(
                                        edit_search.text.toString().toLowerCase()
                                    ) == true)
                                ) {
                                    collect.add(it)
                                } else if (
                                    (it.phone != null && it.phone?.contains(
                                        edit_search.text.toString().toLowerCase()
                                    ) == true)
                                ) {
                                    collect.add(it)
                                }
                            }
                            if (collect.isEmpty()) {
                                mAdapter.setNewData(arrayListOf())
                                mAdapter.setEmptyView(R.layout.empty_view)
                            } else {
                                // The subset is re-sorted and gets its own section headers.
                                initAdapter(collect, mAdapter)
                            }
                        }

                        return true
                    }
                }
                // Any other IME action is left to default handling.
                return false
            }
        })
        subscribeUI()
        initRxBus()
        getPersonnelData()
    }

    private fun subscribeUI() {
        mMatterViewModel.personnelListResult.observe(this, Observer {
            srl_bl_list.isRefreshing = false
            // A null result shows the error view, while an empty list shows the empty view.
            // Neither case replaces listData, so later searches still use the previous list.
            if (it == null) {
                mAdapter.setNewData(arrayListOf())
                mAdapter.setEmptyView(R.layout.error_view)
                return@Observer
            }
            if (it.isEmpty()) {
                mAdapter.setNewData(arrayListOf())
                mAdapter.setEmptyView(R.layout.empty_view)
            } else {
                listData = it
                initAdapter(it, mAdapter)
            }
            // Reached only for non-null results, because the null branch returns early.
            mAdapter.loadMoreComplete()
        })
    }

    override fun onRefresh() {
        getPersonnelData()
    }

    @SuppressLint("CheckResult")
    private fun initRxBus() {
        subscription(
            RxBus.getDefault().toObservable(Event::class.java)
                .subscribe(object : Consumer<Event> {
                    override fun accept(t: Event?) {
                        // A null event falls to else and is ignored.
                        when (t?.code) {
                            // 人员列表有变动时刷新
                            3, 4 -> onRefresh()
                            else -> return
                        }
                    }
                })
        )
    }

    private fun getPersonnelData() {
        // An empty map, so the list is requested with no filter parameters.
        val mMap = mutableMapOf<String, Any>()
        mMatterViewModel.getPersonnelList(mMap)
    }

    private fun initAdapter(listData: List<Bindle>, mAdapter: TurnSentPersonnelListAdapter) {
        // The sorted set keeps each letter once, in ascending order. '#' sorts before 'A', so "#"
        // comes first.
        val index = sortedSetOf<String>()
        listData.forEach {
            // A missing or empty userName falls back to nickname. A null pinyin result becomes
            // "#".
            val name = if (TextUtils.isEmpty(it.userName)) it.nickname else (it.userName ?: "#")
            it.pinyin = PinyinUtils.getPingYin(name) ?: "#"
            // The letter is the uppercased first pinyin character, and anything outside A–Z
            // becomes "#". For example, "zhangsan" gives "Z" and "123abc" gives "#".
            it.letter = (it.pinyin?.first()?.toUpperCase() ?: '#').toString()
            if (it.letter!!.first() !in 'A'..'Z') {
                it.letter = "#"
            }
            index.add(it.letter!!)
        }

        // Items sort by letter and then by full pinyin, using plain character-code string
        // comparison. The "#" group therefore also precedes "A".
        val sortList: List<Bindle> = listData.sortedWith(Comparator { o1, o2 ->
            val comF = o1.letter!!.compareTo(o2.letter!!)
            // 若首字母相同，则比较拼音
            if (comF == 0) {
                o1.pinyin!!.compareTo(o2.pinyin!!)
            } else {
                comF
            }
        })

        // The previous decoration is removed first so that headers are not drawn twice after a
        // refresh or a search.
        mDecoration?.let {
            srl_bl_list.baseRecyclerView.removeItemDecoration(it)
        }
        mDecoration = TurnSentPersonnelTitleItemDecoration(mContext, sortList)
        srl_bl_list.baseRecyclerView.addItemDecoration(mDecoration!!)

        sb_py_filter.setLetters(index.toMutableList())
        // The sorted list replaces the adapter's contents. Item check state is kept on the Bindle
        // objects themselves.
        mAdapter.setNewData(sortList)
    }
}
