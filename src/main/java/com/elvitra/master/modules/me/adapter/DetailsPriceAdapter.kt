/*
 * Shows each material's name and its price, rounded to two decimal places, in a fixed row layout.
 */
package com.elvitra.master.modules.me.adapter

import android.widget.TextView

import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.elvitra.master.R
import com.elvitra.master.modules.me.model.response.MaterialItemSdkDto

import java.math.BigDecimal

class DetailsPriceAdapter: BaseQuickAdapter<MaterialItemSdkDto, BaseViewHolder>(R.layout.item_income_details_price) {
    override fun convert(helper: BaseViewHolder, item: MaterialItemSdkDto?) {
        val itemView = helper.itemView
        itemView.findViewById<TextView>(R.id.tv_name).text = item?.materialName
        // A null item or null price shows 0.00, and HALF_UP turns 12.345 into 12.35 and 3 into
        // 3.00.
        itemView.findViewById<TextView>(R.id.tv_price).text = (item?.materialPrice ?: BigDecimal(0)).setScale(
            2,
            BigDecimal.ROUND_HALF_UP
        ).toString()
    }

}
