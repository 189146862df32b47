/*
 * Shows each string from the given list as a tag label in a single text view.
 */
package com.elvitra.master.modules.me.adapter

import android.widget.TextView

import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.elvitra.master.R

/**
 * Describe:标签adapter
 */
class UserTagAdapter(data: List<String>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_home_page_tag,data) {
    /**
     * The holder is asserted non-null, so a null holder throws here.
     */
    override fun convert(helper: BaseViewHolder?, item: String?) {
        helper!!.itemView.findViewById<TextView>(R.id.tv_tab).text = item
    }
}
