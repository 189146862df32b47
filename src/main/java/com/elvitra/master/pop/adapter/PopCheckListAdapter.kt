/*
 * Binds JobBean rows for a multi-select list, showing the job name and a checkbox. Each checkbox
 * change writes straight back to item.isCheck, so the bean list itself holds the choices. The name
 * turns dark when checked and light when not, both on bind and on every change. A tap anywhere on
 * the row flips the checkbox.
 */
package com.elvitra.master.pop.adapter

import androidx.core.content.ContextCompat
import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.elvitra.master.R
import com.elvitra.master.modules.login.model.bean.JobBean
import android.widget.CheckBox

class PopCheckListAdapter(layoutID: Int, dataList: List<JobBean>) :
    BaseQuickAdapter<JobBean, BaseViewHolder>(layoutID, dataList) {

    override fun convert(helper: BaseViewHolder?, item: JobBean?) {
        if (item == null || helper == null) return

        helper.setText(R.id.tvJobName, item.jobName)
        helper.setTextColor(
            R.id.tvJobName,
            if (item.isCheck) ContextCompat.getColor(
                mContext,
                R.color.c_333333
            ) else ContextCompat.getColor(
                mContext,
                R.color.c_cccccc
            )
        )
        helper.getView<CheckBox>(R.id.checkBox).run {
            // Recycled holders still carry the listener bound to their previous item; setting
            // isChecked first would fire it and write this state into the old bean.
            setOnCheckedChangeListener(null)
            isChecked = item.isCheck
            setOnCheckedChangeListener { buttonView, isChecked ->
                item.isCheck = isChecked
                // Recolors the name at once, without waiting for the row to be rebound.
                helper.setTextColor(
                    R.id.tvJobName,
                    if (item.isCheck) ContextCompat.getColor(
                        mContext,
                        R.color.c_333333
                    ) else ContextCompat.getColor(
                        mContext,
                        R.color.c_cccccc
                    )
                )
            }
            // Tapping the whole row toggles the checkbox
            helper.itemView.setOnClickListener {
                // this is the checkbox from run, so flipping it fires the listener above, which
                // updates the bean and the text color.
                this.isChecked = !this.isChecked
            }
        }
    }
}
