/*
 * Lists communities by residence name and reports each row tap, with the row's position, to a
 * listener.
 */
package com.elvitra.master.modules.matter.ui.adapter

import android.widget.TextView
import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.elvitra.master.R
import com.elvitra.master.modules.matter.model.response.CommunityVO

class TextRightArrowListAdapter : BaseQuickAdapter<CommunityVO, BaseViewHolder> {
    private var mListener: OnWorkItemClickListener? = null

    constructor(layoutRes: Int, data: MutableList<CommunityVO>) : super(layoutRes, data)


    override fun convert(holder: BaseViewHolder, item: CommunityVO) {
        holder.itemView.run {
            findViewById<TextView>(R.id.tv_content).text = item.residenceName

            setOnClickListener {
                // layoutPosition is read at tap time, so it gives the row's current position. The
                // listener must be set before any row is tapped, because this call asserts that it
                // is non-null.
                mListener!!.onItemClick(item,holder.layoutPosition)

            }
        }

    }


    interface OnWorkItemClickListener {
        fun onItemClick(item : CommunityVO,position: Int)

    }


    fun setOnWorkItemClickListener(listener: OnWorkItemClickListener) {
        this.mListener = listener
    }

}
