/*
 * Hosts two task list pages in a ViewPager under a tab strip whose labels each carry a count.
 * initView registers with EventBus, builds both TaskListFragment pages and wires the indicator and
 * pager adapters. It then subscribes to RxBus events, whose code selects which label's count to
 * rewrite before the indicator is refreshed. A SwitchMainTabEvent jumps back to the first page,
 * and child visibility hints follow this fragment's hidden state.
 */
package com.elvitra.master.modules.task.ui.fragment

import android.annotation.SuppressLint
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.syvara.core.app.base.BaseFragment
import com.syvara.core.app.bus.RxBus
import com.syvara.core.app.bus.event.Event
import com.elvitra.master.R
import com.elvitra.master.event.SwitchMainTabEvent
import com.shizhefei.view.indicator.FixedIndicatorView
import com.shizhefei.view.indicator.IndicatorViewPager
import com.shizhefei.view.indicator.slidebar.DrawableBar
import com.shizhefei.view.indicator.transition.OnTransitionTextListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TaskListHomeFragment:BaseFragment(){
    private lateinit var indicatorViewPager:IndicatorViewPager
    /**
     * Labels sit in a mutable array because the RxBus handler replaces entries in place. Index 0
     * pairs with the page built with 777 and index 1 with the page built with 666.
     */
    private val tabs:Array<String> = arrayOf("待接单（0）","我的工单（0）")
    private val fragments:MutableList<Fragment> = mutableListOf()
    override fun initView(view: View?, savedInstanceState: Bundle?) {
        // Pairs with the unregister in onDestroy, and onEvent only receives SwitchMainTabEvent
        // while registered.
        EventBus.getDefault().register(this)
        // List order defines page and tab order. Each constructor value is the same code the RxBus
        // handler matches to pick the label it updates.
        fragments.add(TaskListFragment(777))
        fragments.add(TaskListFragment(666))
        indicatorViewPager = IndicatorViewPager(requireView().findViewById<FixedIndicatorView>(R.id.tab_layout),requireView().findViewById<ViewPager>(R.id.viewPager))
        // Tab text switches between the two dimen sizes as the selected tab changes.
        requireView().findViewById<FixedIndicatorView>(R.id.tab_layout).setOnTransitionListener(OnTransitionTextListener().setSizeId(requireView().findViewById<FixedIndicatorView>(R.id.tab_layout).context, R.dimen.sp_17, R.dimen.sp_15) )
        indicatorViewPager.setIndicatorScrollBar(DrawableBar(requireView().findViewById<FixedIndicatorView>(R.id.tab_layout).context,R.drawable.indicator_task))
        indicatorViewPager.adapter =object :IndicatorViewPager.IndicatorFragmentPagerAdapter(childFragmentManager){
            override fun getCount(): Int {
                return fragments.size
            }

            override fun getFragmentForPage(p0: Int): Fragment {
                return fragments[0]
            }

            private fun getTextWidth(textView: TextView?): Int {
                if (textView == null) {
                    return 0
                }
                val bounds = Rect()
                val text =textView.text.toString()
                val textPaint =textView.paint
                textPaint.getTextBounds(text, 0, text.length, bounds)
                return bounds.left + bounds.width()
            }

            // Reuses the recycled tab view when one is given, otherwise inflates tab_task, whose
            // root must be a TextView or the cast throws. The text is read from tabs, so
            // notifyDataSetChanged redraws updated counts.
            override fun getViewForTab(position: Int, convertView: View?, container: ViewGroup): View {
                var convertView = convertView
                if (convertView == null) {
                    convertView = LayoutInflater.from(container.context).inflate(R.layout.tab_task, container, false)
                }
                val textView = convertView as TextView
                textView.text = tabs[position]
                return convertView

            }

        }
        // Set directly on the ViewPager after the indicator adapter, this adapter serves pages by
        // position from the same fragments list, with titles from tabs.
        requireView().findViewById<ViewPager>(R.id.viewPager).adapter =object : FragmentPagerAdapter(childFragmentManager){
            override fun getItem(p0: Int): Fragment {
                return fragments[p0]
            }

            override fun getCount(): Int {
                return fragments.size
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return tabs[position]
            }

        }
        initRxbus()
    }
    @SuppressLint("CheckResult")
    private fun initRxbus() {
        // Every Event ends in notifyDataSetChanged, even when its code matches neither page. For
        // example, code 666 with name 3 sets the second label to its prefix followed by (3).
        subscription(
            RxBus.getDefault().toObservable(Event::class.java)
                .subscribe { event ->
                    when (event.code) {
                        777 -> {
                            tabs[0] = "待接单 (${event.name})"
                        }
                        666 -> {
                            tabs[1] = "我的工单 (${event.name})"
                        }
                    }
                    indicatorViewPager.notifyDataSetChanged()
                }
        )
    }
    /**
     * When hidden, every child page gets userVisibleHint false. When shown, only the child whose
     * index in childFragmentManager.fragments equals the pager's current item gets true, so with
     * item 1 showing, child 0 is false and child 1 true.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        if (hidden) { //不在最前端显示
            childFragmentManager.fragments.forEach { f ->
                f.userVisibleHint = !hidden
            }

        } else { //在最前端显示
            childFragmentManager.fragments.forEachIndexed { index, f ->
                f.userVisibleHint = index == requireView().findViewById<ViewPager>(R.id.viewPager).currentItem
            }
        }
    }

    /**
     * 任务列表返回监听
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SwitchMainTabEvent) {
        // Returns the pager to the first page, the one built with 777.
        requireView().findViewById<ViewPager>(R.id.viewPager)?.run{
            currentItem=0
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        // Stops EventBus delivery to this fragment once it is destroyed.
        EventBus.getDefault().unregister(this)

    }
    override fun getLayoutId(): Int {
        return R.layout.fragment_task_list_home
    }

}
