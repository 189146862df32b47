/*
 * Binds house records to a list in which every row uses one layout. Each row shows the house's
 * location names joined together, then one inflated sub-row per member with a name and tag chips.
 * A row click passes its record to a listener set through the setter; until one is set, clicks do
 * nothing.
 */
package com.elvitra.master.modules.matter.ui.fragment.adapter

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.syvara.core.app.adapter.delegate.MultiTypeDelegate
import com.elvitra.master.R
import com.elvitra.master.modules.matter.model.response.HousePageVO

class HouseListAdapter : BaseQuickAdapter<HousePageVO, BaseViewHolder>(null) {

    init {
        // The delegate returns type 0 for every entity, so each row uses the single layout
        // registered under key 0 just below; the two must stay in step.
        multiTypeDelegate = object : MultiTypeDelegate<HousePageVO>() {
            override fun getItemType(entity: HousePageVO): Int {
                return 0
            }
        }
        multiTypeDelegate
            .registerItemType(0, R.layout.item_room_list)
    }

    override fun convert(helper: BaseViewHolder?, item: HousePageVO) {
        helper?.itemView?.apply {
            // The four name parts are joined with no separator, so "A", "B", "C" and "D" give
            // "ABCD".
            findViewById<TextView>(R.id.tv_rows).text = "${item.communityName}${item.buildingName}${item.unitName}${item.houseName}"
            // Bound rows are reused, so the member views added on an earlier bind are cleared
            // first; without this, members would pile up across binds.
            findViewById<LinearLayout>(R.id.ll_member).removeAllViews()
            // A null houseListItem leaves the member container empty.
            item.houseListItem?.forEach { bean ->
                val memberView = LayoutInflater.from(context).inflate(R.layout.subitem_room_list, null)
                memberView.findViewById<TextView>(R.id.tv_user_name).text = bean.userName
                // Both tags are reset on every new sub-row, and the red tag is never shown again.
                memberView.findViewById<TextView>(R.id.tv_tags_green).visibility = View.GONE
                memberView.findViewById<TextView>(R.id.tv_tags_red).visibility = View.GONE
                //isValidate, proprietor, family, tenant
                if (bean.isValidate == true){
                    // The green tag shows only when isValidate is exactly true; false and null
                    // both hide it.
                    memberView.findViewById<TextView>(R.id.tv_tags_green).visibility = View.VISIBLE
                }else{
                    memberView.findViewById<TextView>(R.id.tv_tags_green).visibility = View.GONE
                }
                // Each of the three known memberType values sets its own fixed label on the blue
                // tag and shows it; for example, "tenant" shows the tenant label. Any other value,
                // including null, hides the blue tag.
                if (bean.memberType.equals("proprietor")){
                    memberView.findViewById<TextView>(R.id.tv_tags_blue).text = "业主"
                    memberView.findViewById<TextView>(R.id.tv_tags_blue).visibility = View.VISIBLE
                }else if (bean.memberType.equals("family")){
                    memberView.findViewById<TextView>(R.id.tv_tags_blue).text = "家属"
                    memberView.findViewById<TextView>(R.id.tv_tags_blue).visibility = View.VISIBLE
                }else if (bean.memberType.equals("tenant")){
                    memberView.findViewById<TextView>(R.id.tv_tags_blue).text = "租户"
                    memberView.findViewById<TextView>(R.id.tv_tags_blue).visibility = View.VISIBLE
                }else{
                    memberView.findViewById<TextView>(R.id.tv_tags_blue).visibility = View.GONE
                }
                findViewById<LinearLayout>(R.id.ll_member).addView(memberView)
            }
            // The listener is read when the click happens, so it may be set after rows are bound.
            setOnClickListener {
                mWorkOrderListener?.onWorkOrderItemClick(item)
            }
        }
    }

    private var mWorkOrderListener: OnWorkOrderItemClickListener? = null

    fun setOnWorkOrderItemClickListener(listener: OnWorkOrderItemClickListener) {
        this.mWorkOrderListener = listener
    }

    interface OnWorkOrderItemClickListener {
        fun onWorkOrderItemClick(item: HousePageVO)
    }
}
