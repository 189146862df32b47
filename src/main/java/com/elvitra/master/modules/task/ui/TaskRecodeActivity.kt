/*
 * Shows a paged list of work orders that can be narrowed by priority, type and status. All three
 * filters share one popup list, `rl_filter`, and each header tap swaps in that filter's adapter.
 * Picking an option writes its value into the shared `param` and calls `autoRefresh`, which runs
 * `onRefresh` and loads page 1 again. Load-more asks for the next page through the same ViewModel
 * call. One result observer then checks the refresh layout's state to decide whether to replace
 * the list or append to it. Type options are fetched from the matter tags on the first tap.
 */
package com.elvitra.master.modules.task.ui

import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.syvara.core.app.base.BaseActivity
import com.syvara.core.weight.ItemDecoration
import com.elvitra.master.R
import com.elvitra.master.data.bean.task.TaskRecodeFilterItemBean
import com.elvitra.master.data.bean.task.TaskRow
import com.elvitra.master.data.param.WorkOrderListParam
import com.elvitra.master.modules.matter.model.MatterTagsViewModelFactory
import com.elvitra.master.modules.matter.model.MatterViewModel
import com.elvitra.master.modules.matter.model.response.TagBean
import com.elvitra.master.modules.task.adapter.TaskDataAdapter
import com.elvitra.master.modules.task.adapter.TaskRecodeFilterAdapter
import com.elvitra.master.modules.task.model.TaskViewModel
import com.elvitra.master.modules.task.model.TaskViewModelFactory
import com.elvitra.master.util.TaskItemClickUtils
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_task_recode.*
import org.jetbrains.anko.setBackgroundColorResource
import org.jetbrains.anko.setTextColorResource

/**
 * Opens a work order through `TaskItemClickUtils` when a row is tapped, and owns the filter and
 * paging state for the list.
 */
class TaskRecodeActivity : BaseActivity(), TaskDataAdapter.OnWorkOrderItemClickListener {
    override fun getLayoutId(): Int = R.layout.activity_task_recode

    private lateinit var mMatterViewModel: MatterViewModel
    private lateinit var mTaskViewModel: TaskViewModel

    /**
     * Each filter's first entry is selected by default and has a null value, so choosing it sets
     * the matching `param` field back to null.
     */
    private val priorityFilterAdapter = TaskRecodeFilterAdapter<Int>()
    private val typeFilterAdapter = TaskRecodeFilterAdapter<TagBean>()
    private val statusFilterAdapter = TaskRecodeFilterAdapter<String>()
    /**
     * The filter and paging fields of this one object are kept between requests, so the three
     * filters combine with each other.
     */
    private val param = WorkOrderListParam(null, null, null, 0)
    /**
     * Holds the last page that loaded successfully, and only the result observer changes it. For
     * example, after pages 1 and 2 have loaded it is 2, so load-more asks for page 3; if that
     * fails it stays 2 and the next try asks for page 3 again.
     */
    private var currentPage = 1
    private val adapter = TaskDataAdapter()
    override fun initView(savedInstanceState: Bundle?) {
        mMatterViewModel = ViewModelProviders.of(this, MatterTagsViewModelFactory())
            .get(MatterViewModel::class.java)
        mTaskViewModel = ViewModelProviders.of(this, TaskViewModelFactory())
            .get(TaskViewModel::class.java)
        // Stops load-more from firing while the rows do not yet fill the screen.
        smartRefreshLayout.setEnableLoadMoreWhenContentNotFull(false)
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(
            ItemDecoration(
                0, 0, mContext.resources.getDimension(R.dimen.dp_10).toInt(), 0
            )
        )
        adapter.setType("0")
        initListener()
        initFilter()
        toObserver()
        // Must come after `initListener` and `toObserver`, because it goes through `onRefresh` and
        // the first result has to reach an observer.
        smartRefreshLayout.autoRefresh()

    }

    private fun initFilter() {
        // The same RecyclerView shows every filter; the header click handlers change only its
        // adapter.
        rl_filter.layoutManager = LinearLayoutManager(this)
        val data = ArrayList<TaskRecodeFilterItemBean<Int>>()
        data.add(TaskRecodeFilterItemBean("全部", true, null))
        data.add(TaskRecodeFilterItemBean("普通", false, 0))
        data.add(TaskRecodeFilterItemBean("紧急", false, 1))
        priorityFilterAdapter.setNewData(data)


        val statusData = ArrayList<TaskRecodeFilterItemBean<String>>()
        statusData.add(TaskRecodeFilterItemBean("全部", true, null))
        statusData.add(TaskRecodeFilterItemBean("待处理", false, "unfinished"))
        statusData.add(TaskRecodeFilterItemBean("已处理", false, "completed"))
        statusFilterAdapter.setNewData(statusData)

    }

    private fun initListener() {
        adapter.setOnWorkOrderItemClickListener(this)
        smartRefreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Only the request page moves forward here; `currentPage` waits for a successful
                // result.
                param.currentPage = currentPage + 1
                mTaskViewModel.getWorkOrderData(param)

            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // The observer treats this result as a refresh because the layout is in
                // `RefreshState.Refreshing` at this point.
                param.currentPage = 1
                mTaskViewModel.getWorkOrderData(param)
            }
        })

        tv_status.setOnClickListener {
            resetFilterMenuState()
            setupSelectFilterMenuStyle(it)
            rl_filter.adapter = statusFilterAdapter
        }
        tv_type.setOnClickListener {
            // The first tap only starts the tag request and shows a loader with the panel closed.
            // The tags observer then fills the adapter and opens the panel.
            if (typeFilterAdapter.data.isEmpty()) {
                resetFilterMenuState()
                hideFilterView()
                showLoad("", false)
                mMatterViewModel.getMatterTagsList()
            } else {
                resetFilterMenuState()
                setupSelectFilterMenuStyle(it)
                rl_filter.adapter = typeFilterAdapter
            }

        }
        tv_priority.setOnClickListener {
            resetFilterMenuState()
            setupSelectFilterMenuStyle(it)
            rl_filter.adapter = priorityFilterAdapter

        }
        fl_filter.setOnClickListener { hideFilterView() }
        // Each selection handler follows the same steps: clear every selection, mark the tapped
        // item, copy its text to the header, close the panel, store its value in `param`, and
        // reload from page 1.
        statusFilterAdapter.setOnItemClickListener { adapter, view, position ->
            statusFilterAdapter.data.forEach { it.setSelect(false) }
            tv_status.text = statusFilterAdapter.data[position].text
            statusFilterAdapter.data[position].setSelect(true)
            statusFilterAdapter.notifyDataSetChanged()
            hideFilterView()
            param.state = statusFilterAdapter.data[position].value
            submit()
        }
        typeFilterAdapter.setOnItemClickListener { adapter, view, position ->
            tv_type.text = typeFilterAdapter.data[position].text
            typeFilterAdapter.data.forEach { it.setSelect(false) }
            tv_type.text = typeFilterAdapter.data[position].text
            typeFilterAdapter.data[position].setSelect(true)
            typeFilterAdapter.notifyDataSetChanged()
            hideFilterView()
            val itemBean = typeFilterAdapter.data[position]
            // Sends the tag's key as a one-element list; for the "全部" item the value is null, so
            // the field becomes null.
            param.projectTagGroupTypes = itemBean.value?.key?.run { mutableListOf(this) }
            submit()
        }
        priorityFilterAdapter.setOnItemClickListener { adapter, view, position ->
            tv_priority.text = priorityFilterAdapter.data[position].text
            priorityFilterAdapter.data.forEach { it.setSelect(false) }
            tv_priority.text = priorityFilterAdapter.data[position].text
            priorityFilterAdapter.data[position].setSelect(true)
            priorityFilterAdapter.notifyDataSetChanged()
            hideFilterView()
            param.priority = priorityFilterAdapter.data[position].value
            submit()
        }

    }

    override fun onWorkOrderItemClick(bean: TaskRow) {
        TaskItemClickUtils.onWorkOrderItemClick(this, bean)
    }

    private fun toObserver() {
        mMatterViewModel.matterTagsListResult.observe(this, Observer {
            hideLoading()
            // If the response or its data is null, the loader closes and nothing else happens.
            val tags = it?.data ?: return@Observer
            if (tags.isEmpty()) {
                showShortToast("没有查询到工单类型")
                return@Observer
            }
            var data = ArrayList<TaskRecodeFilterItemBean<TagBean>>()
            data.add(TaskRecodeFilterItemBean("全部", true, null))
            // Only tags inside the group whose code is "public_area_work" become options; if no
            // such group exists, only "全部" is offered.
            tags.find { "public_area_work" == it.code }?.tagList?.let {
                for (item in it) {
                    data.add(TaskRecodeFilterItemBean(item.tagName ?: "", false, item))
                }
            }
            typeFilterAdapter.setNewData(data)

            // Opens the panel with `tv_type` highlighted, the same as tapping it once the options
            // are cached.
            resetFilterMenuState()
            setupSelectFilterMenuStyle(tv_type)
            rl_filter.adapter = typeFilterAdapter

        })
        mTaskViewModel.getWorkOrderDataResult.observe(this, Observer {
            // `autoRefresh` and pull-to-refresh put the layout into `Refreshing`, and any other
            // result is taken as a load-more response.
            if (smartRefreshLayout.state == RefreshState.Refreshing) {
                smartRefreshLayout.finishRefresh()
                if (it?.isSuccess == true) {
                    // After a refresh the first page is shown again, so the counter goes back to 1
                    // and the list scrolls to the top.
                    currentPage = 1
                    adapter.setNewData(it.data?.rows)
                    recyclerView.scrollToPosition(0)
                } else {
                    it?.message?.also {
                        Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
                    }
                }
            } else {
                if (it?.isSuccess == true) {
                    // Counts the page just appended, even when its rows are null and nothing is
                    // added.
                    currentPage++
                    it.data?.rows?.let { adapter.addData(it) }
                    smartRefreshLayout.finishLoadMore()
                } else {
                    it?.message?.also {
                        Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
                    }
                    // Passing false marks the load as failed and leaves `currentPage` as it was,
                    // so the next load-more asks for the same page.
                    smartRefreshLayout.finishLoadMore(false)
                }
            }

        })

    }

    /**
     * Goes through `autoRefresh` rather than calling the ViewModel directly, so `onRefresh` resets
     * the page to 1 and the observer takes its refresh branch.
     */
    private fun submit() {
        smartRefreshLayout.autoRefresh()
    }


    /**
     * 重置筛选菜单的样式
     */
    private fun resetFilterMenuState() {
        // Resets every child of the menu bar to a white background; only children that are
        // TextViews also get black text.
        for (index in 0 until ll_filter.childCount) {
            ll_filter.getChildAt(index)?.setBackgroundColor(resources.getColor(R.color.white))
            (ll_filter.getChildAt(index) as? TextView)?.setTextColorResource(R.color.color_black)
        }

    }

    /**
     * 在筛选菜单点击的时候，改变其样式
     */
    private fun setupSelectFilterMenuStyle(it: View) {
        (it as? TextView)?.setBackgroundColorResource(R.color.c_3384fe)
        (it as? TextView)?.setTextColorResource(R.color.white)
        // Showing `fl_filter` opens the overlay, and tapping outside the list closes it through
        // `hideFilterView`.
        fl_filter.visibility = View.VISIBLE
    }

    /**
     * 隐藏筛选的内容
     */
    private fun hideFilterView() {
        // Closing the panel also clears the header highlight, so no menu stays marked as open.
        fl_filter.visibility = View.GONE
        resetFilterMenuState()
    }
}
