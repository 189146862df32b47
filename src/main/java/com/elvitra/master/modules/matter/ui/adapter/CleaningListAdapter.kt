/*
 * Binds AddressListVO rows only for click handling: each item's root view forwards the item and
 * its current layout position to the registered OnWorkItemClickListener.
 */
package com.elvitra.master.modules.matter.ui.adapter

import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.elvitra.master.modules.matter.model.response.AddressListVO

class CleaningListAdapter(layoutRes: Int, data: List<AddressListVO>) :
    BaseQuickAdapter<AddressListVO, BaseViewHolder>(layoutRes,data){

    private var mListener: OnWorkItemClickListener? = null
    override fun convert(holder: BaseViewHolder, item: AddressListVO) {
        // mListener is asserted non-null at click time, so setOnWorkItemClickListener must be
        // called before any row is tapped.
        holder.itemView.setOnClickListener {
            mListener!!.onItemClick(item,holder.layoutPosition)
        }
    }

    interface OnWorkItemClickListener {
        fun onItemClick(item: AddressListVO,position:Int)
    }

    fun setOnWorkItemClickListener(listener: OnWorkItemClickListener) {
        this.mListener = listener
    }
}
