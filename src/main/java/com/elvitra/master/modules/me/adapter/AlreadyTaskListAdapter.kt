/*
 * Binds already-executed task rows into list items that all share one layout, and forwards taps to
 * a listener the host registers. The base adapter is built with null, so the layout comes from the
 * delegate set up in init, which maps every row to type 0. convert fills the title, an HTML line
 * with description plus tag, and an optional status for each recycled row.
 */
package com.elvitra.master.modules.me.adapter

import android.os.Build
import android.text.Html
import android.view.View
import android.widget.TextView

import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.syvara.core.app.adapter.delegate.MultiTypeDelegate
import com.elvitra.master.R
import com.elvitra.master.modules.me.model.response.AlreadyBuildVO

/**
 * Describe:已执行任务适配器
 */
class AlreadyTaskListAdapter : BaseQuickAdapter<AlreadyBuildVO.RowsBean, BaseViewHolder>(null) {

    /**
     * Stays null until setOnWorkOrderItemClickListener is called, so taps before that do nothing.
     */
    private var mWorkOrderListener:OnWorkOrderItemClickListener?=null

    fun setOnWorkOrderItemClickListener(listener:OnWorkOrderItemClickListener){
        mWorkOrderListener = listener
    }

    init {
        multiTypeDelegate = object : MultiTypeDelegate<AlreadyBuildVO.RowsBean>(){
            override fun getItemType(entity: AlreadyBuildVO.RowsBean): Int {
                return 0
            }
        }
        multiTypeDelegate.registerItemType(0,R.layout.item_tur_send_task_pools)
    }

    override fun convert(helper: BaseViewHolder?, item: AlreadyBuildVO.RowsBean) {
        helper?.itemView?.let { itemView ->
            itemView.findViewById<TextView>(R.id.tv_title).text = item.title
            val tagEmpty = item.taskTag.isNullOrEmpty()
            // The tag is wrapped in # marks inside a font tag and placed after the description, so
            // description "Fix pipe" with tag "urgent" renders as Fix pipe#urgent# with only
            // #urgent# colored.
            val tag  = if (!tagEmpty) "<font color='#3384FE'>#${item.taskTag}#</font>" else ""
            val descEmpty = item.taskDesc.isNullOrEmpty()
            val desc = if (!descEmpty) item.taskDesc!! else ""
            // FROM_HTML_MODE_COMPACT needs API 24, so older devices use the one-argument overload.
            if (Build.VERSION.SDK_INT >= 24){
                itemView.findViewById<TextView>(R.id.tv_task_tag).text = Html.fromHtml("$desc$tag",Html.FROM_HTML_MODE_COMPACT)
            }else{
                itemView.findViewById<TextView>(R.id.tv_task_tag).text = Html.fromHtml("$desc$tag")
            }



            itemView.findViewById<TextView>(R.id.tv_task_desc).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.tv_over_time).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.tv_end_time).visibility = View.GONE
            // Both branches set visibility because rows are recycled, and a state view hidden for
            // one row would otherwise stay hidden for a later row that has a status.
            val statusEmpty = item.statusName.isNullOrEmpty()
            if(statusEmpty){
                itemView.findViewById<TextView>(R.id.tv_state).visibility = View.GONE
            }else{
                itemView.findViewById<TextView>(R.id.tv_state).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.tv_state).text =  item.statusName
            }

            // Replaced on every bind so the listener receives the item currently shown in this
            // row.
            itemView.setOnClickListener {

                mWorkOrderListener?.onWorkOrderItemClick(item)
            }

        }
    }

    interface OnWorkOrderItemClickListener{

        fun onWorkOrderItemClick(item:AlreadyBuildVO.RowsBean)
    }
}
