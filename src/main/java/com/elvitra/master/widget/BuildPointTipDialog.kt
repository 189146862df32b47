/*
 * Shows a dialog listing building points and whether each has been scanned, under a heading built
 * from a count. The constructors set the layout and create an empty BuildPointAdapter, so
 * setItemClick and setPointData work right after construction. setPointData fills the heading and
 * replaces the rows, and BuildPointAdapter.convert binds each row.
 */
package com.elvitra.master.widget

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.TextView

import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.syvara.core.app.dialog.AbsDialog
import com.syvara.core.weight.BaseRecyclerView
import com.elvitra.master.R
import com.elvitra.master.modules.task.model.response.FloorPointScan

class BuildPointTipDialog : AbsDialog, View.OnClickListener {
    /**
     * Created in initView, so every method using it relies on a constructor having run initView
     * first.
     */
    private lateinit var mAdapter: BuildPointAdapter
    private lateinit var mContext: Context

    constructor(context: Context) : this(context, true) {
        initView()
    }

    constructor(context: Context, cancelable: Boolean) : super(context, cancelable) {
        // Kept so setPointData can format the heading string later.
        mContext = context
        initView()
    }

    fun setItemClick(mItemClick: BaseQuickAdapter.OnItemClickListener) {
        mAdapter.setOnItemClickListener(mItemClick)
    }

    fun initView() {
        setContentView(R.layout.dialog_build_point_tip)
        findViewById<TextView>(R.id.tv_close_dialog).setOnClickListener(this)
        mAdapter = BuildPointAdapter(R.layout.item_build_point, emptyList())
        var rvPoints: BaseRecyclerView = findViewById(R.id.rv_points)
        rvPoints.setAdapter(mAdapter)
    }


    override fun onClick(v: View) {
        // Compares by view identity against the close label, which is the only view given this
        // listener.
        if (v == findViewById<TextView>(R.id.tv_close_dialog)) {
            dismiss()
        }
    }

    fun setPointData(num: Int, data: List<FloorPointScan>) {
        // num fills the placeholder of the build_point_tip string; data replaces any rows shown
        // before.
        findViewById<TextView>(R.id.tv_points_num_tips).setText(mContext.getString(R.string.build_point_tip, num))
        mAdapter.setNewData(data)
    }

    class BuildPointAdapter : BaseQuickAdapter<FloorPointScan, BaseViewHolder> {

        constructor(layoutRes: Int, data: List<FloorPointScan>) : super(layoutRes, data)

        override fun convert(holder: BaseViewHolder, item: FloorPointScan) {
            holder.itemView.run {
                findViewById<TextView>(R.id.tv_point_locate).setText(item.name)
                // Both branches set text and color, so a recycled row never keeps the previous
                // row's color.
                if (item.scanned) {
                    findViewById<TextView>(R.id.tv_point_status).setText("已打卡")
                    findViewById<TextView>(R.id.tv_point_status).setTextColor(Color.parseColor("#999999"))
                } else {
                    findViewById<TextView>(R.id.tv_point_status).setText("未打卡")
                    findViewById<TextView>(R.id.tv_point_status).setTextColor(Color.parseColor("#ff6159"))
                }
            }
        }
    }
}
