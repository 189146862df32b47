/*
 * Binds each check item row with the item name, plus its must-check unit names joined with 、, or a
 * blank unit label when the item has none.
 */
package com.elvitra.master.modules.task.adapter

import android.widget.TextView

import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.elvitra.master.R
import com.elvitra.master.data.bean.task.PatrolCheckItemVO

class CheckItemAdapter(layoutRes: Int, data: MutableList<PatrolCheckItemVO>) :
    BaseQuickAdapter<PatrolCheckItemVO, BaseViewHolder>(layoutRes, data) {
    private lateinit var unit: StringBuilder

    override fun convert(helper: BaseViewHolder, item: PatrolCheckItemVO) {

        helper.itemView.apply {
            findViewById<TextView>(R.id.tv_check_item).text = item.itemName
            if (item.mustCheckUnits == null) {
                findViewById<TextView>(R.id.tv_check_unit).text = ""
                // Because apply is inline, this returns from convert itself, and clearing the
                // label first keeps a recycled row from showing old units.
                return
            }

            // Units A and B build "A、B、", and the trailing mark is then cut to give "A、B".
            unit = StringBuilder()
            for (s in item.mustCheckUnits!!) {
                unit.append(s.unitName + "、")
            }

            // drop the trailing separator
            findViewById<TextView>(R.id.tv_check_unit).text =
                if (unit.isEmpty()) unit else unit.substring(0, unit.lastIndex)
        }
    }

}
