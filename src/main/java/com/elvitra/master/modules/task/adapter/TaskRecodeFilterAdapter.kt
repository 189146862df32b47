/*
 * Binds one option of the work-record filter, showing its text in blue when the option's select
 * flag is set and in black otherwise.
 */
package com.elvitra.master.modules.task.adapter

import android.widget.TextView

import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.elvitra.master.R
import com.elvitra.master.data.bean.task.TaskRecodeFilterItemBean

import org.jetbrains.anko.setTextColorResource

/**
 * Desc 工单记录筛选适配器
 */
class TaskRecodeFilterAdapter<T> : BaseQuickAdapter<TaskRecodeFilterItemBean<T>, BaseViewHolder>(R.layout.item_task_recode_filter) {

    /**
     * Both branches set a colour, so a reused view never keeps the previous option's highlight.
     */
    override fun convert(helper: BaseViewHolder, item: TaskRecodeFilterItemBean<T>) {
        val textView = helper.getView<TextView>(R.id.tv_text)
        textView.text = item.text
        if (item.select) {
            textView.setTextColorResource(R.color.c_3384fe)
        } else {
            textView.setTextColorResource(R.color.color_black)
        }
    }
}
