/*
 * Shows strings as tappable labels; a tap highlights that label and passes its trimmed text to
 * mListener. The selection is tracked by keeping the last tapped TextView in textView rather than
 * a position. Clearing it, either on the next tap or through clearSelecedState, acts on that view
 * directly.
 */
package com.elvitra.master.widget.adapter

import android.widget.TextView

import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.elvitra.master.R

import org.jetbrains.anko.backgroundColor

class OutstandingChargesAdapter :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_menu_son_layout) {
    var mListener: OnItemClickListener? = null
    var textView: TextView? = null

    override fun convert(helper: BaseViewHolder?, item: String?) {

        helper!!.setText(R.id.tv, item!!)

        val tv = helper.getView<TextView>(R.id.tv).apply {
            backgroundColor = 0xFFFFFF
            // Each bind starts the label unselected, so a reused view does not keep an earlier
            // highlight.
            isSelected = false

            setOnClickListener {
                it.isSelected = true
                // The previously tapped view is unselected before the new one is stored, so at
                // most one stored label stays highlighted.
                textView?.isSelected = false
                textView = it as TextView
                mListener?.setOnItemClickListener(textView!!.text.toString().trim())
            }
        }
    }


    /**
     * Clears the last tapped view's selected flag and forgets that view.
     */
    fun clearSelecedState() {
        textView?.let {
            it.isSelected = false
            textView = null
        }
    }

    interface OnItemClickListener {
        fun setOnItemClickListener(text: String)
    }


    /**
     * This only sets mListener; assigning the property directly does the same.
     */
    fun setOnItemClickListener(mListener: OnItemClickListener) {
        this.mListener = mListener
    }
}
