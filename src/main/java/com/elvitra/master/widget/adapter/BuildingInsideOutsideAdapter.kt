/*
 * Shows buildings as text labels, highlights the selected one and reports taps along with the type
 * given at construction. convert takes each label's highlight from the bean's isSelected flag and
 * stores the row position of a selected bean in oldTvPosition. A click clears the flag on the bean
 * at that stored position, sets it on the tapped bean, stores the new position and passes the bean
 * to listener. The selection lives in the beans of data, and oldTvPosition points at the one last
 * set.
 */
package com.elvitra.master.widget.adapter

import android.view.View
import android.widget.TextView

import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.elvitra.master.R
import com.elvitra.master.data.bean.main.BuildingVO

class BuildingInsideOutsideAdapter(val type : Int) : BaseQuickAdapter<BuildingVO,BaseViewHolder>(R.layout.item_building_inside_outside) {
    var listener: BuildingInsideOutsideClickListener? = null
    //定义一个变量存储点击的是哪个item,便于改变状态
    var oldTvPosition = -1
    override fun convert(helper: BaseViewHolder?, item: BuildingVO?) {
        item?.let {enterpriseBean ->
            if(enterpriseBean.isSelected){
                oldTvPosition = helper!!.adapterPosition
            }
            val view = helper!!.getView<TextView>(R.id.tv)
            view.isSelected = enterpriseBean.isSelected
            view.text = enterpriseBean.buildingName
            view.setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {

                    // -1 means nothing has been recorded yet, so no earlier bean is cleared.
                    if(oldTvPosition != -1){
                        data[oldTvPosition].isSelected = false
                    }
                    enterpriseBean.isSelected = true
                    oldTvPosition = helper.adapterPosition
                    listener?.let {
                        // type is the constructor value, returned unchanged with every click.
                        it.buildingInsideOutsideClick(enterpriseBean,type)
                    }
                }
            })
        }
    }
    interface BuildingInsideOutsideClickListener{
        fun buildingInsideOutsideClick(bean: BuildingVO,type: Int)
    }
    /**
     * This only sets listener, the same as assigning the property directly.
     */
    fun setOnJoinTeamTaskItemClickListener(listener:BuildingInsideOutsideClickListener){
        this.listener = listener
    }
}
