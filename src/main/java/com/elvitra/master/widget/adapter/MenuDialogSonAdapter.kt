/*
 * Binds one option as a tappable label: it shows key, registers the label so taps reach the
 * child-click listener set by MenuDialogAdapter, and mirrors select as the view's selected state,
 * throwing if select is null.
 */
package com.elvitra.master.widget.adapter

import android.widget.TextView

import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.elvitra.master.R
import com.elvitra.master.data.bean.task.MenuDialogSonBean

class MenuDialogSonAdapter(list: List<MenuDialogSonBean>) :
    BaseQuickAdapter<MenuDialogSonBean, BaseViewHolder>(R.layout.item_menu_son_layout, list) {

    override fun convert(helper: BaseViewHolder?, item: MenuDialogSonBean?) {
        helper!!.setText(R.id.tv,item!!.key)
        helper.addOnClickListener(R.id.tv)
        //设置选中状态
        val view = helper.getView<TextView>(R.id.tv)
        view.setSelected(item.select!!)


    }


}
