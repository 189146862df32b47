/*
 * Draws each floor as a stair row with a top, middle or bottom icon chosen by position, the floor
 * label, and how many of its points are still unscanned. Rows whose totalNum is 0 hide both the
 * count and the marker. A click reaches the listener registered through
 * setOnBuildItemClickListener only for floors with at least one point.
 */
package com.elvitra.master.modules.task.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.elvitra.master.R
import com.elvitra.master.modules.task.model.response.BuildPoint

class ClockBuildPointAdapter(layoutRes: Int, data: List<BuildPoint>) :
    BaseQuickAdapter<BuildPoint, BaseViewHolder>(layoutRes, data) {

    private var mListener: OnBuildItemClickListener? = null

    override fun convert(helper: BaseViewHolder, item: BuildPoint) {
        helper.itemView.apply {
            // Position 0 is checked before lastIndex, so a single-floor list shows the top icon.
            when (helper.adapterPosition) {
                0 -> {
                    findViewById<ImageView>(R.id.iv_stair).setImageResource(R.drawable.ic_stair_top)
                }
                mData.lastIndex -> {
                    findViewById<ImageView>(R.id.iv_stair).setImageResource(R.drawable.ic_stair_bottom)
                }
                else -> {
                    findViewById<ImageView>(R.id.iv_stair).setImageResource(R.drawable.ic_stair_middle)
                }
            }
            // A floorName of 3 shows as "3F".
            findViewById<TextView>(R.id.tv_floor_num).text = "${item.floorName}F"

            if (item.totalNum == 0) {
                findViewById<TextView>(R.id.tv_point_num).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_points).visibility = View.GONE
            } else {
                // With totalNum 5 and scanNum 2, the row shows 3 and the undone marker, while with
                // 5 and 5 only the done marker shows.
                if (item.totalNum - item.scanNum > 0) {
                    findViewById<TextView>(R.id.tv_point_num).text =
                        "${(item.totalNum - item.scanNum)}"
                    findViewById<ImageView>(R.id.iv_points).setImageResource(R.drawable.ic_marker_undo)
                    findViewById<TextView>(R.id.tv_point_num).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.iv_points).visibility = View.VISIBLE
                } else if (item.totalNum - item.scanNum == 0) {
                    findViewById<ImageView>(R.id.iv_points).setImageResource(R.drawable.ic_marker_done)
                    findViewById<TextView>(R.id.tv_point_num).visibility = View.GONE
                    findViewById<ImageView>(R.id.iv_points).visibility = View.VISIBLE
                }
            }

            // The listener is read at click time, so one set after binding still receives clicks.
            setOnClickListener({
                if (item.totalNum > 0) {
                    mListener?.onBuildItemClick(item)
                }
            })
        }
    }

    interface OnBuildItemClickListener {
        fun onBuildItemClick(item: BuildPoint)
    }

    fun setOnBuildItemClickListener(listener: OnBuildItemClickListener) {
        mListener = listener
    }
}
