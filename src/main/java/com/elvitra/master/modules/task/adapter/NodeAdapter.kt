/*
 * Binds a list of work-order nodes as a vertical timeline. The first row gets a header layout, the
 * last row a footer layout, and every row in between the shared item layout. getItemViewType picks
 * the row kind from the position, and onCreateViewHolder inflates the matching layout. convert
 * then fills each row's time, status text and remark, and a horizontal strip of pictures or one
 * video, using getRemark and initMediaData.
 */
package com.elvitra.master.modules.task.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.syvara.core.app.adapter.delegate.MultiTypeDelegate
import com.syvara.core.utils.DateUtils
import com.syvara.core.utils.MediaUtils
import com.syvara.core.weight.BaseRecyclerView
import com.elvitra.master.R
import com.elvitra.master.modules.task.model.response.OrderDetailVO
import com.elvitra.master.modules.task.model.response.WorkOrderNodeDTO

import kotlinx.android.synthetic.main.item_timeline.view.*
import kotlinx.android.synthetic.main.item_timeline_footer.view.*
import kotlinx.android.synthetic.main.item_timeline_header.view.*

class NodeAdapter : BaseQuickAdapter<WorkOrderNodeDTO, BaseViewHolder>(null) {

    // View type ids for the header and footer rows; they only need to differ from type 0, the one
    // type registered with the delegate.
    private val TOP = 666
    private val BOTTOM = 888

    private var orderDetailVO: OrderDetailVO? = null

    //没有上报时间时用于透明占位的时间
    private val defaultTime = 1615970500000L

    // Every ordinary row reports type 0 and so uses item_timeline; header and footer types bypass
    // the delegate and are inflated directly in onCreateViewHolder.
    init {
        multiTypeDelegate =
            object : MultiTypeDelegate<WorkOrderNodeDTO>() {
                override fun getItemType(entity: WorkOrderNodeDTO): Int = 0
            }

        multiTypeDelegate.registerItemType(0, R.layout.item_timeline)
    }

    // The header needs at least two items, so a one-item list shows its only node as a footer.
    // With three items, position 0 gives TOP, position 1 falls through to type 0 and position 2
    // gives BOTTOM.
    override fun getItemViewType(position: Int): Int {
        if (position == 0 && data.size > 1) return TOP
        else if (position == data.size - 1) return BOTTOM
        return super.getItemViewType(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {

        if (viewType == TOP) {
            return createBaseViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_timeline_header, null)
            )
        } else if (viewType == BOTTOM) {
            return createBaseViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_timeline_footer, null)
            )
        }
        // Type 0 rows go through the delegate's registered layout.
        return super.onCreateViewHolder(parent, viewType)
    }

    // All three branches hide a missing report time with alpha 0 rather than GONE, and still set
    // formatted placeholder text, so the row keeps the same space as rows that have a time.
    override fun convert(helper: BaseViewHolder?, item: WorkOrderNodeDTO) {
        when (helper?.itemViewType) {
            TOP -> helper?.itemView?.apply {
                if (item.reportTime > 0) {
                    tv_header_time.alpha = 1f
                    tv_header_time.text = DateUtils.longTime2NTime(item.reportTime)
                } else {
                    tv_header_time.alpha = 0f
                    tv_header_time.text = DateUtils.longTime2NTime(defaultTime)
                }
                // The name and phone are joined with no separator between them; for example,
                // status "S", name "N" and phone "P" give "S，NP".
                if (item.userName.isNullOrEmpty()) {
                    tv_header_cont?.text = item.statusName
                } else if (item.userPhone.isNullOrEmpty()) {
                    tv_header_cont?.text = item.statusName + "，" + item.userName
                } else {
                    tv_header_cont?.text = item.statusName + "，" + item.userName + item.userPhone
                }
                tv_header_note.text = getRemark(item)
                initMediaData(item, rv_header_media)
            }
            BOTTOM -> helper?.itemView?.apply {
                if (item.reportTime > 0) {
                    tv_footer_time.alpha = 1f
                    tv_footer_time.text = DateUtils.longTime2NTime(item.reportTime)
                } else {
                    tv_footer_time.alpha = 0f
                    tv_footer_time.text = DateUtils.longTime2NTime(defaultTime)
                }
                // The footer shows only the status, with no user or remark text.
                tv_footer_cont?.text = item.statusName
                initMediaData(item, rv_footer_media)
            }
            else -> helper?.itemView?.apply {
                if (item.userName.isNullOrEmpty()) {
                    tv_cont.text = item.statusName
                } else if (item.userPhone.isNullOrEmpty()) {
                    tv_cont?.text = item.statusName + "，" + item.userName
                } else {
                    tv_cont.text = item.statusName + "，" + item.userName + item.userPhone
                }
                if (item.reportTime > 0) {
                    tv_time.alpha = 1f
                    tv_time.text = DateUtils.longTime2NTime(item.reportTime)
                } else {
                    tv_time.alpha = 0f
                    tv_time.text = DateUtils.longTime2NTime(defaultTime)
                }
                tv_note.text = getRemark(item)
                initMediaData(item, rv_media)
            }
        }

    }

    // Pictures take precedence over video, so a node with both shows only its pictures. A fresh
    // horizontal layout manager and MediaAdapter are attached on every bind, because row views are
    // recycled between nodes.
    private fun initMediaData(item: WorkOrderNodeDTO, recyclerView: BaseRecyclerView) {
        if (!item.pictures.isNullOrEmpty()) {
            recyclerView.visibility = View.VISIBLE
            recyclerView.layoutManager = LinearLayoutManager(mContext).apply {
                orientation = LinearLayoutManager.HORIZONTAL
            }

            val data = ArrayList<String>()
            val adapter = MediaAdapter(R.layout.item_timeline_media, data)
            adapter.setOnMediaClickListener(object : MediaAdapter.OnMediaClickListener {
                override fun onMediaClick(mediaType: Int, index: Int, path: String) {
                    // Media type 1 marks pictures here; a click opens the node's whole picture
                    // list at the tapped index, not just the tapped path.
                    if (mediaType == 1) {
                        MediaUtils.imageShow(index, item.pictures)
                    }
                }

                override fun deleteClick(index: Int) {
                }
            })
            recyclerView.adapter = adapter
            adapter.setNewData(item.pictures)
            adapter.setMediaType(1)
        } else if (!item.videoUrl.isNullOrEmpty()) {
            recyclerView.visibility = View.VISIBLE
            recyclerView.layoutManager = LinearLayoutManager(mContext).apply {
                orientation = LinearLayoutManager.HORIZONTAL
            }
            val data = ArrayList<String>()
            val adapter = MediaAdapter(R.layout.item_timeline_media, data)
            adapter.setOnMediaClickListener(object : MediaAdapter.OnMediaClickListener {
                override fun onMediaClick(mediaType: Int, index: Int, path: String) {
                    // Type 0 marks video; the tapped path is played, and this list only ever holds
                    // the one videoUrl.
                    if (mediaType == 0) {
                        MediaUtils.playVideo(
                            mContext,
                            path
                        )
                    }
                }

                override fun deleteClick(index: Int) {
                }
            })
            recyclerView.adapter = adapter
            adapter.setNewData(listOf(item.videoUrl))
            adapter.setMediaType(0)
        } else {
            // Hiding must happen here too, or a recycled view would keep the media strip of an
            // earlier node.
            recyclerView.visibility = View.GONE
        }
    }

    //处理下说明，把过程说明和说明结合起来
    private fun getRemark(item: WorkOrderNodeDTO): String? {
        // Joins result and remark with a full-width comma when both are present; for example, "A"
        // and "B" give "A，B". With only one present it returns that one, and with neither it
        // returns a single space rather than null or empty.
        return when {
            item.result.isNullOrEmpty() -> if (item.remark.isNullOrEmpty()) " " else item.remark
            item.remark.isNullOrEmpty() -> item.result
            else -> item.result + "，" + item.remark
        }
    }

    fun setOrderDetailVO(data: OrderDetailVO?) {
        orderDetailVO = data
    }
}
