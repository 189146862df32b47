/*
 * Lists EnterpriseListVO names and keeps one selected entry, which is drawn in blue while the rest
 * use c_333333. A row click clears every flag, selects that item, redraws the list and then
 * notifies the optional listener. getPositionForSection maps a character code to the first row
 * whose letters begin with it.
 */
package com.elvitra.master.modules.login.ui.adapter

import android.annotation.SuppressLint
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.elvitra.master.R
import com.elvitra.master.modules.login.model.bean.EnterpriseListVO
import org.jetbrains.anko.sdk27.coroutines.onClick

class SelectCompanyAdapter(layoutRes: Int, data: List<EnterpriseListVO>) :
    BaseQuickAdapter<EnterpriseListVO, BaseViewHolder>(layoutRes, data) {

    private var mListener: OnCompanyItemClickListener? = null

    override fun convert(holder: BaseViewHolder, item: EnterpriseListVO) {
        val view = holder.itemView
        view.findViewById<TextView>(R.id.tv_community).setText(item.name)
        // The colour is set on every bind because recycled views keep the colour from their
        // previous item.
        view.findViewById<TextView>(R.id.tv_community).setTextColor(
            if (item.isSelect) ContextCompat.getColor(view.context, R.color.color_blue) else ContextCompat.getColor(
                view.context,
                R.color.c_333333
            )
        )
        view.onClick {
            // When item belongs to data, its flag has just been cleared, so the toggle below
            // always selects it.
            data.forEach { it.isSelect = false }
            item.isSelect = !item.isSelect
            // A full refresh is needed so the row that was selected before loses its blue colour.
            notifyDataSetChanged()
            mListener?.onCompanyItemClick(item)
        }
    }

    interface OnCompanyItemClickListener {
        fun onCompanyItemClick(item: EnterpriseListVO)
    }

    @SuppressLint("DefaultLocale")
    fun getPositionForSection(section: Int): Int {
        for (i in 0 until itemCount) {
            val sortStr: String = mData[i].letters.toUpperCase()
            if (sortStr[0].toInt() == section) {
                return i
            }
        }
        return -1
    }

    fun setOnCompanyItemClickListener(listener: OnCompanyItemClickListener) {
        mListener = listener
    }
}
