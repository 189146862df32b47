/*
 * Shows addresses as a single-selection list, colouring each row's text color_blue when its
 * isSelect flag is set and c_333333 otherwise. A tap rewrites the flags on the shared data list,
 * rebinds every row so the colours follow, then tells an optional listener which address was
 * tapped.
 */
package com.elvitra.master.modules.matter.ui.adapter

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.elvitra.master.R
import com.elvitra.master.modules.matter.model.response.AddressListVO
import org.jetbrains.anko.sdk27.coroutines.onClick

class SelectAddressAdapter(layoutRes:Int,data:MutableList<AddressListVO>):BaseQuickAdapter<AddressListVO,BaseViewHolder>(layoutRes,data) {

    var mListener :OnCompanyItemClickListener?=null

    override fun convert(holder: BaseViewHolder, item: AddressListVO) {
        holder.itemView.run {
            findViewById<TextView>(R.id.tv_community).text=item.address
            findViewById<TextView>(R.id.tv_community).setTextColor(if (item.isSelect){
                ContextCompat.getColor(context,R.color.color_blue)

            }else{
                ContextCompat.getColor(context,R.color.c_333333)
            })


            // Single selection: clear all, toggle the clicked one
            onClick {
                data.forEach {
                    it.isSelect=false
                }
                // The loop has just cleared this flag, so the toggle always sets it true, and
                // tapping the row that is already selected keeps it selected.
                item.isSelect=!item.isSelect
                // Rebinds every row, not only the tapped one, so the row that was selected before
                // loses its highlight.
                notifyDataSetChanged()

                mListener?.onCompanyItemClick(item)
            }
        }

    }


    interface OnCompanyItemClickListener{

        fun onCompanyItemClick(item : AddressListVO)


    }

    fun setOnCompanyItemClickListener(listener :OnCompanyItemClickListener){
        this.mListener=listener
    }
}
