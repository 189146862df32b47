/*
 * Binds task rows to a single layout. Each row shows a title, an HTML line made of the description
 * followed by a colored #tag#, an optional status, and a time line. Whether the time line appears,
 * and which label it uses, depend on the mutable properties showTime and from and on the item's
 * processStatus. Both properties are read during binding, so a change only shows up on rows bound
 * after it. A row click passes its item to an optional listener.
 */
package com.elvitra.master.modules.me.adapter

import android.os.Build
import android.text.Html
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.syvara.core.app.adapter.delegate.MultiTypeDelegate
import com.syvara.core.utils.DateUtils
import com.elvitra.master.R
import com.elvitra.master.modules.me.model.response.AlreadyBuildVO

class AlreadyBuildListAdapter : BaseQuickAdapter<AlreadyBuildVO.RowsBean, BaseViewHolder>(null) {

    init {
        multiTypeDelegate = object : MultiTypeDelegate<AlreadyBuildVO.RowsBean>() {
            override fun getItemType(entity: AlreadyBuildVO.RowsBean): Int {
                return 0
            }
        }
        multiTypeDelegate
            .registerItemType(0, R.layout.item_tur_send_task_pools)
    }

    /**
     * Shows or hides the time container on every row.
     */
    var showTime = true
    /**
     * Only the value "MyRepairOrder" changes the time rule; any other value uses the processStatus
     * rule.
     */
    var from: String = ""
    override fun convert(helper: BaseViewHolder?, item: AlreadyBuildVO.RowsBean) {
        helper?.itemView?.apply {
            findViewById<TextView>(R.id.tv_title).text = item.title
            // For example, taskTag "A" becomes "<font color='#3384FE'>#A#</font>"; a null or empty
            // tag adds nothing.
            val taskName = if (item.taskTag.isNullOrEmpty()) "" else "<font color='#3384FE'>#${item.taskTag}#</font>"
            val desc = if (item.taskDesc.isNullOrEmpty()) "" else item.taskDesc
            // API 24 and above use the overload that takes a flag; older versions use the
            // one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                findViewById<TextView>(R.id.tv_task_tag).text = (Html.fromHtml(desc + taskName, Html.FROM_HTML_MODE_COMPACT))
            } else {
                findViewById<TextView>(R.id.tv_task_tag).text = (Html.fromHtml(desc + taskName))
            }
            // The description view and the overdue view are always hidden, since the description
            // is already shown in tv_task_tag.
            findViewById<TextView>(R.id.tv_task_desc).visibility = View.GONE
            if (showTime) {
                findViewById<LinearLayout>(R.id.ll_time).visibility = View.VISIBLE
            } else {
                findViewById<LinearLayout>(R.id.ll_time).visibility = View.GONE
            }
            findViewById<TextView>(R.id.tv_over_time).visibility = View.GONE
            // The time text is cleared first so a reused row keeps no stale time when the
            // conditions below set nothing.
            findViewById<TextView>(R.id.tv_end_time).text = ""

            // With from "MyRepairOrder", any updateTime above 0 is shown with the first label.
            // Otherwise the time is shown with the second label only when processStatus is "1";
            // for example, status "0" leaves it blank.
            if (from == "MyRepairOrder") {
                if (item.updateTime > 0)
                    findViewById<TextView>(R.id.tv_end_time).text = "提单时间：" + DateUtils.longTime2Date("yyyy-MM-dd HH:mm", item.updateTime)
            } else {
                if (item.processStatus == "1") {
                    if (item.updateTime > 0)
                        findViewById<TextView>(R.id.tv_end_time).text = "操作时间：" + DateUtils.longTime2Date("yyyy-MM-dd HH:mm", item.updateTime)
                }
            }
            // A null or empty statusName hides the state view; otherwise it is shown with that
            // text.
            if (item.statusName.isNullOrEmpty()) {
                findViewById<TextView>(R.id.tv_state).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.tv_state).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_state).text = item.statusName
            }
            setOnClickListener {
                mWorkOrderListener?.onWorkOrderItemClick(item)
            }
        }
    }

    /**
     * This stays null until setOnWorkOrderItemClickListener is called.
     */
    private var mWorkOrderListener: OnWorkOrderItemClickListener? = null

    fun setOnWorkOrderItemClickListener(listener: OnWorkOrderItemClickListener) {
        this.mWorkOrderListener = listener
    }

    interface OnWorkOrderItemClickListener {
        fun onWorkOrderItemClick(item: AlreadyBuildVO.RowsBean)
    }
}
