/*
 * Supplies a ViewPager with a fixed list of fragments and a parallel list of tab titles, both
 * indexed by the same page position.
 */
package com.fennolia.base.fragmentadapter

import android.content.Context
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * ViewPager FragmentAdapter
 */
class FragmentAdapter : FragmentPagerAdapter {
    private val fragments: List<Fragment>?
    private val mTitleList: List<String>
    private val mContext: Context
    private val eventCount = ArrayList<Int>()

    constructor(mContext: Context, fm: FragmentManager, fragments: List<Fragment>?, mTitleList: List<String>) : super(fm) {
        this.fragments = fragments
        this.mTitleList = mTitleList
        this.mContext = mContext
    }

    override fun getItem(position: Int): Fragment {
        // Not reached when fragments is null, since getCount then reports 0 pages.
        return fragments!![position]
    }

    override fun getCount(): Int {
        return fragments?.size ?: 0
    }

    /**
     * Overrides the superclass step that detaches a page leaving the window, so those fragments
     * stay attached.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {}

    override fun getPageTitle(position: Int): CharSequence? {
        // Titles must cover every fragment position, or this index throws.
        return mTitleList[position]
    }
}
