/*
 * Fills income rows with the community name, formatted task creation time and project tag name,
 * and shows an empty string for any missing value.
 */
package com.elvitra.master.modules.me.adapter

import android.widget.TextView

import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.elvitra.master.R
import com.elvitra.master.modules.me.model.response.ItemIncomeVo

import java.text.SimpleDateFormat

class MyIncomeAdapter : BaseQuickAdapter<ItemIncomeVo, BaseViewHolder>(R.layout.item_my_income) {
    /**
     * One formatter is shared by all binds of this adapter. It uses the device's default time zone
     * and locale, so 14:05 UTC shows as 22:05 on a device set to UTC+8.
     */
    var simpleDateFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")
    override fun convert(helper: BaseViewHolder, item: ItemIncomeVo?) {
        val itemView = helper.itemView
        itemView.findViewById<TextView>(R.id.tv_community_name).text = item?.communityName ?: ""
        itemView.findViewById<TextView>(R.id.tv_date).text = item?.taskCreateTime?.let { simpleDateFormat.format(it) } ?: ""
        itemView.findViewById<TextView>(R.id.tv_project_tag_name).text = item?.projectTagName ?: ""

    }


}
