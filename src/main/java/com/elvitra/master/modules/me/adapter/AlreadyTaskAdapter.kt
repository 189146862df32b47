/*
 * Binds each TaskRow to one list row, filling in a priority label, the requester's avatar, tag and
 * masked phone, the status, tag, description and deadline, plus optional video or image
 * attachments in a nested list and a voice clip that animates while it plays. convert hands every
 * bind to initWorkOrderData, which sets each view's text and visibility on every pass so recycled
 * rows carry nothing over from earlier items. Host code registers listeners through the three
 * setters, and taps on the avatar, the join buttons and the row itself are forwarded to them with
 * the bound TaskRow.
 */
package com.elvitra.master.modules.me.adapter

import android.os.Build
import android.text.Html
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.syvara.core.utils.MediaUtils
import com.elvitra.master.R
import com.elvitra.master.data.bean.task.TaskRow
import com.elvitra.master.modules.task.adapter.MediaAdapter
import com.elvitra.master.util.PhoneUtils
import com.tencent.qcloud.tim.uikit.component.AudioPlayer

import android.graphics.drawable.AnimationDrawable

import kotlinx.android.synthetic.main.item_already_task.view.*

import java.text.SimpleDateFormat
import java.util.Date

/**
 * 当前类用来执行任务列表适配器
 */
class AlreadyTaskAdapter :
    BaseQuickAdapter<TaskRow, BaseViewHolder>(R.layout.item_already_task) {
    /**
     * Replaced by a new MediaAdapter on every bind, so it holds only the adapter of the most
     * recently bound row; each row's click listener is attached to its own instance within the
     * same bind.
     */
    private lateinit var mediaAdapter: MediaAdapter
    /**
     * All three listeners stay null until their setter is called; every call site uses ?., so an
     * unset listener turns the matching tap into a no-op.
     */
    private var mWorkOrderListener: OnWorkOrderItemClickListener? = null
    private var mCommunicationListener: OnCommunicationItemClickListener? = null
    private var mJoinListener: OnJoinTeamTaskItemClickListener? = null
    private var mType = ""
    /**
     * Characters outside A–Z and a–z are copied literally by SimpleDateFormat, so the formatted
     * text is the fixed label followed by the date and a 24-hour time.
     */
    var sdf = SimpleDateFormat("截止时间： yyyy-MM-dd HH:mm:ss")

    interface OnWorkOrderItemClickListener {
        fun onWorkOrderItemClick(bean: TaskRow)
    }

    interface OnCommunicationItemClickListener {
        fun onCommunicationItemClick(bean: TaskRow)
    }

    /**
     * The position passed to the button callbacks is read from holder.adapterPosition at click
     * time, which RecyclerView reports as NO_POSITION (-1) if the row is being removed.
     */
    interface OnJoinTeamTaskItemClickListener {
        fun onJoinTeamItemClick(bean: TaskRow)
        fun onPassButtonClick(bean: TaskRow, position: Int)
        fun onRefuseButtonClick(bean: TaskRow, position: Int)
    }

    fun setType(type: String) {
        mType = type
    }

    /**
     * Called by the base adapter each time a row is bound or rebound; all binding work happens in
     * initWorkOrderData.
     */
    override fun convert(holder: BaseViewHolder, item: TaskRow) {
        initWorkOrderData(holder, item)

    }

    /**
     * 加载工单类型数据
     */
    private fun initWorkOrderData(holder: BaseViewHolder, item: TaskRow) {
        item.also { bean ->

            holder.itemView.apply {
                // Maps 0, 1 and 2 to rising urgency labels; any other value clears the text, so a
                // recycled row never keeps a stale label.
                when (bean.priority) {
                    0 -> {
                        tv_priority.text = "普通"
                    }
                    1 -> {
                        tv_priority.text = "紧急"
                    }
                    2 -> {
                        tv_priority.text = "非常紧急"
                    }

                    else -> {
                        tv_priority.text = ""
                    }
                }
                // The type is always forced to "0" here, so the detailed layout is shown
                mType = "0"
                when {
                    mType != "0" -> {
                        ll_already_task.visibility = View.VISIBLE
                        ll_already_task_none.visibility = View.GONE
                        val name = if (!bean.taskTag.isNullOrEmpty()) {
                            "<font color='#3384FE'>#" + bean.taskTag + "#</font>"
                        } else {
                            ""
                        }
                        var noBrackets =
                            if (!bean.title.isNullOrEmpty()) "" + bean.title else ""
                        if (!bean.title.isNullOrEmpty() && bean.title!!.length > 15) {
                            noBrackets = bean.title!!.substring(0,15) + "..."
                        }
                        if (Build.VERSION.SDK_INT >= 24){
                            tv_order_title2.text =
                                Html.fromHtml("$noBrackets$name",
                                    Html.FROM_HTML_MODE_COMPACT)
                        }else{
                            tv_order_title2.text = Html.fromHtml("$noBrackets$name")
                        }

                        tv_task_status2.text = bean.statusName ?: "待处理"

                    }
                    else -> {


                        ll_already_task.visibility = View.GONE
                        ll_already_task_none.visibility = View.VISIBLE
                        tv_order_user_name.text = bean.userName
                        // An empty or null tag hides the position view, and a non-empty one shows
                        // it, so both cases reset state left by a previous item.
                        if (bean.userTag.isNullOrEmpty()) {
                            tv_order_user_position.visibility = View.GONE
                        } else {
                            tv_order_user_position.text = bean.userTag
                            tv_order_user_position.visibility = View.VISIBLE
                        }
                        // The phone is first made visible and hidden again only for a system-style
                        // row with no avatar (taskType not 1), so a recycled row cannot stay
                        // hidden.
                        tv_order_user_phone.visibility = View.VISIBLE
                        if (bean.userHead.isNullOrEmpty()) {
                            if (bean.taskType != 1) {
                                iv_order_avatar.setImageResource(R.drawable.ic_system_msg_avatar)
                                tv_order_user_phone.visibility = View.GONE
                            } else {
                                iv_order_avatar.setImageResource(R.drawable.ic_avatar_default)
                            }
                        } else {
                            com.syvara.core.utils.glide.ImageLoader.loadImage(
                                iv_order_avatar, bean.userHead, 50f
                            )
                        }
                        // Set even when the phone view is hidden, so the text is always current if
                        // it later becomes visible.
                        tv_order_user_phone.text = PhoneUtils.hidePhone(bean.userPhone)

                        tv_task_status.text = bean.statusName ?: "待处理"
                        // A null or empty tag becomes "", which clears the title instead of
                        // leaving the previous row's tag.
                        val name = if (bean.taskTag.isNullOrEmpty()) "" else bean.taskTag

                        tv_order_title.text = name
                        tv_order_title.setTextColor(ContextCompat.getColor(context,R.color.color_3786FE))
                        // The end time is hidden here and re-evaluated at the end of this branch,
                        // while the overtime view always stays hidden in this layout.
                        tv_order_end_time.visibility = View.GONE
                        tv_over_time.visibility = View.GONE

                        val imageUrl = ArrayList<String>()
                        mediaAdapter = MediaAdapter(R.layout.item_order_media, imageUrl)
                        // A video takes precedence over attachments, and only its single URL is
                        // shown. No layout manager is assigned in this branch, so the nested list
                        // uses whichever one it already has.
                        if (!bean.videoUrl.isNullOrEmpty()) {
                            rv_pics.adapter = mediaAdapter
                            mediaAdapter.setNewData(arrayListOf(bean.videoUrl))
                            mediaAdapter.setMediaType(0)
                            rv_pics.visibility = View.VISIBLE
                        } else if (!bean.attachments.isNullOrEmpty()) {
                            // Media type 1 lists the attachments in a horizontal row; type 0 above
                            // marks the video case.
                            mediaAdapter.setMediaType(1)
                            mediaAdapter.setNewData(bean.attachments)
                            rv_pics.layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
                            rv_pics.adapter = mediaAdapter
                            rv_pics.visibility = View.VISIBLE
                        } else {
                            rv_pics.visibility = View.GONE
                        }
                        if (bean.voiceUrl.isNullOrEmpty()) {
                            item_voice.visibility = View.GONE
                        }else{
                            item_voice.visibility = View.VISIBLE
                            // Resets to the static frame on every bind, so a recycled row does not
                            // keep showing a running animation.
                            iv_animation.setImageResource(R.drawable.ic_left_play_3)
                            item_voice.setOnClickListener (object : View.OnClickListener{
                                override fun onClick(v: View?) {
                                    iv_animation.setImageResource(R.drawable.play_voice_left)
                                    // The cast holds only while play_voice_left resolves to an
                                    // AnimationDrawable; the same instance is stopped when
                                    // playback completes.
                                    val animationDrawable = iv_animation.drawable as AnimationDrawable
                                    animationDrawable.start()
                                    AudioPlayer.getInstance().startPlay(bean.voiceUrl,object : AudioPlayer.Callback{
                                        override fun onCompletion(p0: Boolean?) {
                                            // Posting to the view runs the stop and reset on the
                                            // UI thread, whatever thread delivers the completion
                                            // callback.
                                            iv_animation.post(Runnable {
                                                animationDrawable.stop()
                                                iv_animation.setImageResource(R.drawable.ic_left_play_3)
                                            })
                                        }
                                    })
                                }
                            })

                        }

                        mediaAdapter.setOnMediaClickListener(object :
                            MediaAdapter.OnMediaClickListener {
                            // Type 0 plays the tapped URL as video; type 1 opens the image viewer
                            // at the tapped position over the whole attachment list.
                            override fun onMediaClick(type: Int, position: Int, url: String) {
                                when (type) {
                                    0 -> {
                                        MediaUtils.playVideo(mContext, url)
                                    }
                                    1 -> MediaUtils.imageShow(position, bean.attachments!!)
                                }
                            }

                            override fun deleteClick(position: Int) {
                            }
                        })
                        // The description repeats the task title and is hidden when the title is
                        // null or empty.
                        tv_order_desc.visibility = if (bean.title.isNullOrEmpty()) {
                            View.GONE
                        } else {
                            View.VISIBLE
                        }
                        tv_order_desc.text = bean.title
                        // A null endTime counts as 0, so the deadline shows only for processStatus
                        // 0 with a positive millisecond timestamp; for example, endTime null or 0
                        // hides the view.
                        if (bean.processStatus == 0 && (bean.endTime ?: 0L) > 0L) {
                            tv_order_end_time.visibility = View.VISIBLE
                            tv_order_end_time.text = sdf.format(Date(bean.endTime!!))
                        } else {
                            tv_order_end_time.visibility = View.GONE
                        }

                    }
                }
                // A tap anywhere on the row reports the whole TaskRow to the work-order listener.
                // If none is set, nothing happens.
                // The avatar opens the chat with the reporter; a join request (taskType 0) opens its
                // approval page and has the pass/refuse buttons.
                iv_order_avatar.setOnClickListener { mCommunicationListener?.onCommunicationItemClick(bean) }
                // Join rows show the pass and refuse buttons and send taps on the row body to the
                // join listener instead of the work-order listener.
                val join = bean.taskType == TaskRow.REGISTRATION_APPROVAL
                ll_join_buttons.visibility = if (join) View.VISIBLE else View.GONE
                // Listeners are reattached on every bind, so each one captures the TaskRow
                // currently bound to this holder.
                tv_join_pass.setOnClickListener { mJoinListener?.onPassButtonClick(bean, holder.adapterPosition) }
                tv_join_refuse.setOnClickListener { mJoinListener?.onRefuseButtonClick(bean, holder.adapterPosition) }
                // The row tap chooses its target from the join flag computed above, so each tap
                // reaches exactly one listener.
                setOnClickListener {
                    if (join) mJoinListener?.onJoinTeamItemClick(bean) else mWorkOrderListener?.onWorkOrderItemClick(bean)
                }
            }
        }
    }

    /**
     * 工单列表点击事件回调
     */
    fun setOnWorkOrderItemClickListener(listener: OnWorkOrderItemClickListener) {
        // Each setter replaces any earlier listener; only one listener of each kind is held at a
        // time.
        this.mWorkOrderListener = listener
    }

    fun setOnCommunicationItemClickListener(listener: OnCommunicationItemClickListener) {
        this.mCommunicationListener = listener
    }

    fun setOnJoinTeamTaskItemClickListener(listener: OnJoinTeamTaskItemClickListener) {
        this.mJoinListener = listener
    }
}
