/*
 * Binds each TaskRow into the item_task_work_order_1 row of a BaseQuickAdapter list and forwards
 * taps to listeners the host registers. convert passes every row to initWorkOrderData, which fills
 * the priority badge, user block, status, tag, description, deadline, update time and residence,
 * and picks each view's visibility from nulls and flags on the item. The click handlers read the
 * listener fields only when a tap happens, so a listener set after binding still receives taps,
 * and a listener never set makes the tap do nothing.
 */
package com.elvitra.master.modules.task.adapter

import android.os.Build
import android.text.Html
import android.view.View
import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.syvara.core.utils.DateUtils
import com.syvara.core.utils.glide.ImageLoader
import com.elvitra.master.R
import com.elvitra.master.data.bean.task.TaskRow
import com.elvitra.master.util.PhoneUtils
import kotlinx.android.synthetic.main.item_task_work_order_1.view.*
import java.text.SimpleDateFormat
import java.util.Date

class TaskDataAdapter : BaseQuickAdapter<TaskRow, BaseViewHolder>(R.layout.item_task_work_order_1) {
    private var mediaAdapter: MediaAdapter? = null
    private var mWorkOrderListener: OnWorkOrderItemClickListener? = null
    private var mCommunicationListener: OnCommunicationItemClickListener? = null
    private var mJoinListener: OnJoinTeamTaskItemClickListener? = null
    /**
     * Chinese characters are not pattern letters, so they print as a literal prefix before the
     * formatted date.
     */
    var sdf = SimpleDateFormat("截止时间： yyyy-MM-dd HH:mm:ss")
    private var mType: String = ""
    fun setType(type: String) {
        mType = type
    }


    override fun convert(helper: BaseViewHolder, item: TaskRow) {
        initWorkOrderData(helper, item)
    }

    private fun initWorkOrderData(helper: BaseViewHolder, item: TaskRow) {
        // Rows are recycled, so every branch sets visibility both ways; dropping one side lets an
        // old row's state show on a new item.
        helper.itemView.apply {
            //优先级
            when (item.priority) {
                0 -> {
                    tv_task_priority.visibility = View.INVISIBLE
                }
                1 -> {
                    tv_task_priority.visibility = View.VISIBLE
                }
                else -> {
                    tv_task_priority.visibility = View.INVISIBLE
                }
            }

            // 列表项始终按 "0" 类型展示
            mType = "0"
            when (mType) {
                "0"-> {
                    ll_already_task.visibility= View.GONE
                    ll_already_task_none.visibility=View.VISIBLE
                    //数据填充
                    tv_order_user_name.text = item.userName
                    // A null or empty userTag hides the position label, so the old text is never
                    // shown.
                    if (item.userTag.isNullOrEmpty()) {
                        tv_order_user_position.visibility = View.GONE
                    } else {
                        tv_order_user_position.text = item.userTag
                        tv_order_user_position.visibility = View.VISIBLE
                    }
                    // The phone is visible by default and is hidden only for a non-type-1 task
                    // with no avatar. For example, an empty userHead with taskType 2 shows the
                    // system avatar and no phone, while taskType 1 shows the default avatar and
                    // keeps the phone.
                    tv_order_user_phone.visibility = View.VISIBLE
                    if (item.userHead.isNullOrEmpty()) {
                        if (item.taskType != 1) {
                            iv_order_avatar.setImageResource(R.drawable.ic_system_msg_avatar)
                            tv_order_user_phone.visibility = View.GONE
                        }else{
                            iv_order_avatar.setImageResource(R.drawable.ic_avatar_default)
                        }

                    }else{
                        ImageLoader.loadImage(iv_order_avatar, item.userHead, 50f)

                    }
                    tv_order_user_phone.text = PhoneUtils.hidePhone(item.userPhone)
                    // Only a null statusName falls back to the default label; an empty string is
                    // shown as is.
                    tv_task_status.text = item.statusName ?: "待处理"
                    var taskTag = if (item.taskTag.isNullOrEmpty()) "" else item.taskTag
                    tv_task_title.text = taskTag
                    // The deadline is hidden first and shown again just below only when its
                    // condition holds.
                    tv_order_end_time.visibility=View.GONE
                    tv_over_time.visibility=View.GONE
                    tv_order_desc.text = if (item.title.isNullOrEmpty()) "" else item.title

                    // Elvis binds tighter than the comparison, so a null endTime counts as 0 and
                    // hides the deadline, which makes the !! below non-null. A pending item with
                    // processStatus 0 and a positive endTime shows it, while processStatus 1 hides
                    // it even with a positive endTime.
                    if (item.processStatus == 0 && item.endTime ?: 0L > 0) {
                        tv_order_end_time.visibility = View.VISIBLE
                        //截至时间
                        tv_order_end_time.text = sdf.format(Date(item.endTime!!))
                    } else {

                        tv_order_end_time.visibility = View.GONE
                    }
                    // An updateTime of zero or less hides the field instead of formatting an empty
                    // time.
                    if (item.updateTime >0) {
                        tv_expect_visit_time.visibility = View.VISIBLE

                tv_expect_visit_time.text = DateUtils.longTime2Time(item.updateTime)
            } else {
                tv_expect_visit_time.visibility = View.GONE
            }
            //小区
            if (item.residenceName != null) {
                tv_residencename.visibility = View.VISIBLE
                tv_residencename.text = item.residenceName
            } else {
                tv_residencename.visibility = View.GONE
            }
                }

                else -> {

                    ll_already_task.visibility= View.VISIBLE
                    ll_already_task_none.visibility=View.GONE
                    var taskTag1 = if (item.taskTag.isNullOrEmpty()) {
                        ""
                    }else{
                        "<font color='#3384FE'>#" + item!!.taskTag + "#</font>"
                    }
                    var title1=""
                    if (item.title.isNullOrEmpty()) {
                            title1=""
                    }else {
                        if (item.title!!.length>15){
                            title1=item.title!!.substring(0,15)+"..."
                        }else{
                            title1=item.title!!
                        }
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {  //判断手机系统版本号
                        tv_order_title2.setText(Html.fromHtml(title1+taskTag1, Html.FROM_HTML_MODE_COMPACT)) //用于24及以上版本
                    } else {
                        tv_order_title2.setText(Html.fromHtml(title1+taskTag1)) //用于24以下版本
                    }
                    tv_task_status2.text = item.statusName ?: "待处理"
                }
            }
            // Registration-approval tasks go to the join listener and all other task types go to
            // the work-order listener; each tap goes to exactly one of them.
            setOnClickListener {
                if (item.taskType == TaskRow.REGISTRATION_APPROVAL) mJoinListener?.onJoinTeamItemClick(item)
                else mWorkOrderListener?.onWorkOrderItemClick(item)
            }
            // The avatar has its own click handler, so taps on it reach the communication listener
            // rather than the row handler.
            iv_order_avatar.setOnClickListener { mCommunicationListener?.onCommunicationItemClick(item) }
        }
    }
    interface OnWorkOrderItemClickListener {
        fun onWorkOrderItemClick(bean: TaskRow)
    }

    fun setOnWorkOrderItemClickListener(listener: OnWorkOrderItemClickListener) {
        this.mWorkOrderListener = listener
    }
    interface OnCommunicationItemClickListener {
        fun onCommunicationItemClick(bean: TaskRow)
    }

    fun setOnCommunicationItemClickListener(listener: OnCommunicationItemClickListener) {
        this.mCommunicationListener = listener
    }
    fun setOnJoinTeamTaskItemClickListener(listener: OnJoinTeamTaskItemClickListener) {
        this.mJoinListener = listener
    }

    /**
     * In this adapter only onJoinTeamItemClick is called; the pass and refuse callbacks carry a
     * position so that the host can address a specific row.
     */
    interface OnJoinTeamTaskItemClickListener {
        fun onPassButtonClick(bean: TaskRow, position: Int)
        fun onRefuseButtonClick(bean: TaskRow, position: Int)
        fun onJoinTeamItemClick(bean: TaskRow)
    }
}
