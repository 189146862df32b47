/*
 * Lists already-built records with the item_matter_record layout and reports row taps to an
 * optional listener; binding sets no view content, only the click handler.
 */
package com.elvitra.master.modules.matter.ui.adapter

import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.elvitra.master.R
import com.elvitra.master.modules.me.model.response.AlreadyBuildVO

class MatterRecordListAdapter : BaseQuickAdapter<AlreadyBuildVO.RowsBean, BaseViewHolder>(R.layout.item_matter_record) {

    private var mWorkOrderListener: OnWorkOrderItemClickListener? = null

    override fun convert(helper: BaseViewHolder?, item: AlreadyBuildVO.RowsBean) {
        helper?.itemView?.run {
            // The listener is read at tap time, so a tap made while none is set is ignored.
            setOnClickListener {
                mWorkOrderListener?.onWorkOrderItemClick(item)
            }

        }
    }


    interface OnWorkOrderItemClickListener {
        fun onWorkOrderItemClick(item: AlreadyBuildVO.RowsBean)
    }

    fun setOnWorkOrderItemClickListener(listener: OnWorkOrderItemClickListener) {
        this.mWorkOrderListener = listener
    }
}
