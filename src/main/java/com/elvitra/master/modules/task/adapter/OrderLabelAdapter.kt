/*
 * Shows each label's name and, optionally, how many people have already added it, and forwards row
 * clicks to one registered listener.
 */
package com.elvitra.master.modules.task.adapter

import android.view.View
import android.widget.TextView

import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.elvitra.master.R
import com.elvitra.master.data.bean.task.LabelVO

class OrderLabelAdapter(layoutRes: Int, data: List<LabelVO>) : BaseQuickAdapter<LabelVO, BaseViewHolder>(layoutRes, data) {
    private var mListener: OnLabelItemClickListener? = null;
    /**
     * Read on each bind, so a change through handleSubText only affects rows bound afterwards;
     * rows already on screen keep their old state until they are rebound.
     */
    private var mSubTextShow = true
    override fun convert(helper: BaseViewHolder, item: LabelVO) {
        helper.itemView.findViewById<TextView>(R.id.tv_label_name).text = item.tagName
        if (mSubTextShow) {
            helper.itemView.findViewById<TextView>(R.id.tv_label_add_num).text = "已有${item.usedCount}人添加"
            helper.itemView.findViewById<TextView>(R.id.tv_label_add_num).visibility = View.VISIBLE
        }else {
            helper.itemView.findViewById<TextView>(R.id.tv_label_add_num).text = ""
            helper.itemView.findViewById<TextView>(R.id.tv_label_add_num).visibility = View.GONE
        }
        // The listener is set again on every bind, so a recycled row reports its current item;
        // with no listener registered, clicks do nothing.
        helper.itemView.setOnClickListener {
            mListener?.onLabelItemClick(item)
        }

    }

    fun handleSubText(show: Boolean) {
        mSubTextShow = show
    }

    interface OnLabelItemClickListener{
        fun onLabelItemClick(item: LabelVO)
    }

    fun setOnLabelItemClickListener(listener: OnLabelItemClickListener) {
        mListener = listener
    }
}
