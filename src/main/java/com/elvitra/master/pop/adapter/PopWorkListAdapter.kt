/*
 * Binds JobBean rows for the single-choice popup list, showing the job name and a check icon that
 * is visible only when isCheck is set, so a redraw after flags change shows the new choice.
 */
package com.elvitra.master.pop.adapter

import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.elvitra.master.R
import com.elvitra.master.modules.login.model.bean.JobBean

class PopWorkListAdapter(dataList: MutableList<JobBean>) :
    BaseQuickAdapter<JobBean, BaseViewHolder>(R.layout.item_pop_work_list, dataList) {

    override fun convert(helper: BaseViewHolder?, item: JobBean?) {
        if (item == null || helper == null) return

        helper.setText(R.id.tvJobName, item.jobName)
        helper.setVisible(R.id.iv_check, item.isCheck)
    }
}
