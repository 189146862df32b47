/*
 * Binds each order comment with the user key, formatted creation time, star score, comment text
 * and a horizontal strip of its attachments. Each row with attachments gets a fresh
 * LinearLayoutManager and MediaAdapter. That adapter receives either the first attachment as a
 * video or every attachment URL as images, depending on the first attachment's source type.
 */
package com.elvitra.master.modules.task.adapter

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.syvara.core.utils.DateUtils
import com.syvara.core.weight.BaseRecyclerView
import com.elvitra.master.R
import com.elvitra.master.modules.task.model.response.OrderComment
import com.elvitra.master.widget.ratingstar.RatingStarView

class CommentAdapter :
    BaseQuickAdapter<OrderComment, BaseViewHolder>(R.layout.item_order_comment) {

    override fun convert(helper: BaseViewHolder?, item: OrderComment) {
        helper?.itemView?.apply {
            findViewById<TextView>(R.id.tv_user_name).text = item.userKey
            // createTime and score must be non-null, because either one being null throws during
            // bind.
            findViewById<TextView>(R.id.tv_report_time).text =
                DateUtils.longTime2Time(item.createTime!!)

            findViewById<RatingStarView>(R.id.star_view).rating = item.score!!.toFloat()
            findViewById<TextView>(R.id.tv_remark).text = item.commentContent

            if (item.attachmentList == null || item.attachmentList!!.isEmpty())
                // Hiding the strip when there are no attachments keeps a recycled row from showing
                // old media.
                findViewById<BaseRecyclerView>(R.id.item_rv_media).visibility = View.GONE
            else {
                findViewById<BaseRecyclerView>(R.id.item_rv_media).visibility = View.VISIBLE
                val item_rv_media = findViewById<BaseRecyclerView>(R.id.item_rv_media)
                val linearLayoutManager = LinearLayoutManager(mContext)
                linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
                item_rv_media.layoutManager = linearLayoutManager

                val list = arrayListOf<String>()
                val mediaAdapter =
                    MediaAdapter(R.layout.item_order_media, list)

                item_rv_media.adapter = mediaAdapter

                // media type 0: video, 1: image
                if (item.attachmentList!![0].attachmentSourceType == "video") {
                    mediaAdapter.setNewData(listOf(item.attachmentList!![0].attachmentSourceUrl))
                    mediaAdapter.setMediaType(0)
                } else {
                    val urls = arrayListOf<String>()
                    for (s in item.attachmentList!!) {
                        // Appending "" turns a null URL into the text "null" rather than failing.
                        urls.add(s.attachmentSourceUrl + "")
                    }
                    mediaAdapter.setNewData(urls)
                    mediaAdapter.setMediaType(1)
                }
            }

        }
    }
}
