/*
 * Shows matter tags as rows, each with an icon picked from the tag code and the tag name, and
 * passes row taps to an optional listener. The adapter starts with no data, and its delegate maps
 * every item to view type 0, so all rows use the same layout.
 */
package com.elvitra.master.modules.matter.ui.adapter

import android.widget.ImageView
import android.widget.TextView
import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.syvara.core.app.adapter.delegate.MultiTypeDelegate
import com.elvitra.master.R
import com.elvitra.master.modules.matter.model.response.MatterTagsVO

class MatterListAdapter : BaseQuickAdapter<MatterTagsVO, BaseViewHolder>(null) {

    private var mWorkOrderListener: OnWorkOrderItemClickListener? = null


    interface OnWorkOrderItemClickListener {
        fun onWorkOrderItemClick(item: MatterTagsVO)
    }

    init {
        // getItemType returns 0 for every entity, which is the only type registered below.
        setMultiTypeDelegate(object : MultiTypeDelegate<MatterTagsVO>() {
            override fun getItemType(entity: MatterTagsVO): Int {
                return 0
            }
        })

        multiTypeDelegate.registerItemType(0, R.layout.item_matter_list)

    }


    override fun convert(helper: BaseViewHolder?, item: MatterTagsVO) {
        helper?.itemView?.run {
            // Icon chosen by the tag code; unknown or missing codes use the default icon
            val resourceId = when(item.code){
                "house_customer_research"->R.drawable.ic_house_customer_research
                "house_customer_info"->R.drawable.ic_house_customer_info
                "service_center_daily"->R.drawable.ic_service_center_daily
                "waste_daily"->R.drawable.ic_waste_daily
                "community_volunteer"->R.drawable.ic_community_volunteer
                "topic_export"->R.drawable.ic_topic_export

                else -> R.drawable.ic_matter_list_defualt

            }
            findViewById<ImageView>(R.id.iv_home_logo).setImageResource(resourceId)
            findViewById<TextView>(R.id.tv_title).text=item.name
            // The handler keeps the item bound in this pass and reads the listener only when
            // tapped, so a listener set after binding still gets the tap, and a tap with none set
            // does nothing.
            setOnClickListener {
                mWorkOrderListener?.onWorkOrderItemClick(item)
            }

        }
    }


    /**
     * Replaces any earlier listener, because only one is kept.
     */
    fun setOnWorkOrderItemClickListener(listener: OnWorkOrderItemClickListener) {
        this.mWorkOrderListener = listener
    }


}
