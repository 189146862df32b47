/*
 * Binds one step of a work order's handling timeline per row: connector lines, the handler's
 * avatar, name and tag, a status or result, the report time, a remark, and a horizontal strip of
 * attached media. Each bind builds a fresh MediaAdapter for the row's media list and stores it in
 * the shared field. The media click listener then passes the row's media back to MediaUtils,
 * either to play the video or to show the picture gallery.
 */
package com.elvitra.master.modules.task.adapter

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.syvara.core.utils.DateUtils
import com.syvara.core.utils.MediaUtils
import com.syvara.core.utils.StringUtils
import com.syvara.core.utils.glide.ImageLoader
import com.syvara.core.weight.BaseRecyclerView
import com.syvara.core.weight.CoreCircleImageView
import com.elvitra.master.R
import com.elvitra.master.data.bean.task.TaskProcessVO

/**
 *
 * 工单查看处理进程适配器
 */
class TaskProcessAdapter(layoutRes: Int, data: List<TaskProcessVO>) : BaseQuickAdapter<TaskProcessVO, BaseViewHolder>(layoutRes, data) {

    /**
     * Reassigned on every convert call, so it only refers to the adapter of the row bound most
     * recently; each row's listener is set on that row's own instance.
     */
    private lateinit var mediaAdapter: MediaAdapter

    override fun convert(helper: BaseViewHolder, item: TaskProcessVO) {
        val itemView = helper.itemView
        val adapterPosition = helper.adapterPosition
        // Position 1 is handled as the first step and data.size as the last; with three items,
        // positions 1 and 3 hide the top and bottom connector respectively. With a single item the
        // first branch wins, so its bottom connector stays visible.
        if (adapterPosition == 1) {
            itemView.findViewById<View>(R.id.v_process_top).visibility = View.INVISIBLE
            itemView.findViewById<View>(R.id.v_process_bottom).visibility = View.VISIBLE
        } else if (adapterPosition == data.size) {
            itemView.findViewById<View>(R.id.v_process_top).visibility = View.VISIBLE
            itemView.findViewById<View>(R.id.v_process_bottom).visibility = View.INVISIBLE
        } else {
            itemView.findViewById<View>(R.id.v_process_top).visibility = View.VISIBLE
            itemView.findViewById<View>(R.id.v_process_bottom).visibility = View.VISIBLE
        }
        // A null or empty header URL falls back to the bundled default avatar instead of calling
        // the image loader.
        if (item.userHeader.isNullOrEmpty()) {
            itemView.findViewById<CoreCircleImageView>(R.id.iv_teammate_avatar).setImageResource(R.drawable.ic_avatar_default)
        } else {
            ImageLoader.loadImage(itemView.findViewById<CoreCircleImageView>(R.id.iv_teammate_avatar), item.userHeader, 50f)
        }
        itemView.findViewById<TextView>(R.id.tv_teammate_name).text = item.userName
        if (item.userTag.isNullOrEmpty()) {
            itemView.findViewById<TextView>(R.id.tv_position).visibility = View.GONE
        } else {
            itemView.findViewById<TextView>(R.id.tv_position).text = item.userTag
            itemView.findViewById<TextView>(R.id.tv_position).visibility = View.VISIBLE
        }
        // A non-empty result takes precedence over the status name.
        itemView.findViewById<TextView>(R.id.tv_process_status).text = if (item.result.isNullOrEmpty()) item.statusName else item.result
        itemView.findViewById<TextView>(R.id.tv_process_date).text = DateUtils.longTime2Date("yyyy-MM-dd HH:mm", item.reportTime)
        val tv_dispose_remark = itemView.findViewById<TextView>(R.id.tv_dispose_remark)
        // Example: result "OK" and remark "done" give "#OK#done", with the range 0 to 4 ("#OK#")
        // coloured blue; result alone colours the whole "#OK#"; remark alone is shown plain;
        // neither gives an empty text.
        val text: CharSequence = when {
            !item.result.isNullOrEmpty() && !item.remark.isNullOrEmpty() -> {
                StringUtils.spanTextColor("#" + item.result + "#" + item.remark, 0, item.result.length + 2, mContext.resources.getColor(R.color.color_blue))
            }
            !item.result.isNullOrEmpty() -> {
                StringUtils.spanTextColor("#" + item.result + "#", 0, ("#" + item.result + "#").length, mContext.resources.getColor(R.color.color_blue))
            }
            !item.remark.isNullOrEmpty() -> {
                item.remark
            }
            else -> {
                ""
            }
        }
        tv_dispose_remark.text = text

        // The empty list is only a starting value; the branches below replace it with setNewData.
        val imgs = arrayListOf<String>()
        mediaAdapter = MediaAdapter(R.layout.item_order_media, imgs)
        with(itemView.findViewById<BaseRecyclerView>(R.id.rv_process_media)) {
            layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
            adapter = mediaAdapter
        }
        when {
            // A video takes precedence over pictures, so a step with both shows only the video.
            // Media type 0 marks video and 1 marks pictures; the click listener below dispatches
            // on the same codes.
            !item.videoUrl.isNullOrEmpty() -> {
                //视频

                mediaAdapter.setMediaType(0)
                mediaAdapter.setNewData(arrayListOf(item.videoUrl))
                itemView.findViewById<BaseRecyclerView>(R.id.rv_process_media).visibility = View.VISIBLE
            }
            !item.pictures.isNullOrEmpty() -> {
                //查看媒体文件
                mediaAdapter.setMediaType(1)
                mediaAdapter.setNewData(item.pictures!!)
                itemView.findViewById<BaseRecyclerView>(R.id.rv_process_media).visibility = View.VISIBLE

            }
            else -> {
                itemView.findViewById<BaseRecyclerView>(R.id.rv_process_media).visibility = View.GONE
            }
        }

        // The whole media block is hidden only when result, remark, video and pictures are all
        // empty; any one of them keeps it visible.
        if(item.result.isNullOrEmpty()&&item.remark.isNullOrEmpty()&& item.videoUrl.isNullOrEmpty()&&item.pictures.isNullOrEmpty()){
            itemView.findViewById<LinearLayout>(R.id.ll_media).visibility=View.GONE
        }else{
            itemView.findViewById<LinearLayout>(R.id.ll_media).visibility=View.VISIBLE
        }



        mediaAdapter.setOnMediaClickListener(object : MediaAdapter.OnMediaClickListener {
            override fun onMediaClick(mediaType: Int, index: Int, path: String) {
                when (mediaType) {
                    0 -> {
                        // For pictures, the clicked index is passed with this row's full picture
                        // list so the viewer can open at the tapped image.
                        MediaUtils.playVideo(mContext, path)
                    }
                    1 -> {
                        MediaUtils.imageShow(index, item.pictures)
                    }
                }
            }

            override fun deleteClick(position: Int) {
            }

        })
    }


}
