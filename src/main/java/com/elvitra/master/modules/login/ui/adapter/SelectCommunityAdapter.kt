/*
 * Shows each CommunityBean as a row with its residence name and a checkbox, and keeps the checkbox
 * state on the bean itself. Because of this, getSelecteds can scan mData later and copy out the
 * checked beans.
 */
package com.elvitra.master.modules.login.ui.adapter

import android.widget.CheckBox
import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.elvitra.master.R
import com.elvitra.master.modules.login.model.bean.CommunityBean

class SelectCommunityAdapter(layoutRes: Int, data: List<CommunityBean>) :
    BaseQuickAdapter<CommunityBean, BaseViewHolder>(layoutRes, data) {

    override fun convert(holder: BaseViewHolder, item: CommunityBean) {
        holder.setText(R.id.tv_community, item.residenceName)
        val check = holder.getView(R.id.checkBox) as CheckBox
        // A null flag counts as unchecked, so the !! below cannot throw.
        if (item.isCheck == null) {
            item.isCheck = false
        }
        // Setting isChecked fires any attached listener, so a recycled view's old listener would
        // write this state onto its previous item.
        check.setOnCheckedChangeListener(null)
        check.isChecked = item.isCheck!!
        check.setOnCheckedChangeListener { buttonView, isChecked ->
            item.isCheck = isChecked
        }
    }

    //获取选中数据
    fun getSelecteds(): List<CommunityBean> {
        val list = mutableListOf<CommunityBean>()
        mData.forEach {
            // Only a flag that is exactly true is kept, and each kept bean is copied with its last
            // field null.
            if (it.isCheck == true) list.add(CommunityBean(it.primaryKey, it.residenceCode, it.residenceName, null))
        }
        return list
    }


}
