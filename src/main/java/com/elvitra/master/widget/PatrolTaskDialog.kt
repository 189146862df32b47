/*
 * Summary dialog for ending a patrol route. It shows the planned, scanned and unscanned point
 * counts and lists the names of the unscanned points. initView, run from the init block, inflates
 * the layout and attaches an adapter that starts empty, so setDialogData can fill it at any time
 * after construction. The end-confirm button dismisses the dialog and then notifies the listener
 * set through setOnPatrolButtonClickListener, while the continue button only dismisses it.
 */
package com.elvitra.master.widget

import android.content.Context
import android.view.View

import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.LinearLayoutManager

import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.syvara.core.app.dialog.AbsDialog
import com.elvitra.master.R

import kotlinx.android.synthetic.main.dialog_patrol_task.*
import kotlinx.android.synthetic.main.item_text.view.*

class PatrolTaskDialog constructor(context: Context, cancelable: Boolean) : AbsDialog(context, cancelable),
    View.OnClickListener {

    private var mListener: DialogButtonClickListener? = null
    private var mContext: Context? = null

    constructor(context: Context) : this(context, true) {
        initView()
    }

    init {
        mContext = context
        initView()
    }

    private lateinit var undoPointAdapter: UndoPointAdapter

    fun initView() {
        setContentView(R.layout.dialog_patrol_task)
        rv_undo_detail.layoutManager = LinearLayoutManager(mContext)
        undoPointAdapter = UndoPointAdapter(R.layout.item_text, emptyList())
        rv_undo_detail.adapter = undoPointAdapter

        tv_end_confirm.setOnClickListener(this)
        tv_continue_patrol.setOnClickListener(this)
    }

    /**
     * 设置对话框内容
     *
     * @param totalPoints 单次路线中计划巡检点的数量
     * @param scanned     完成的次数
     * @param undo        未完成的次数
     * @param undoPoints  未完成的点的名字
     */
    fun setDialogData(
        totalPoints: Int, scanned: Int, undo: Int,
        undoPoints: List<String>
    ) {
        // The planned total goes into tv_plan_date. Each count is shown as its decimal string, so
        // 12 becomes "12".
        tv_plan_date.text = totalPoints.toString()
        tv_done_points.text = scanned.toString()
        tv_undo_points.text = undo.toString()
        undoPointAdapter.run {
            setNewData(undoPoints)
        }
    }


    override fun onClick(v: View) {
        when (v) {
            tv_end_confirm -> {
                dismiss()
                // The dialog is dismissed before the callback runs. With no listener registered,
                // the tap only closes the dialog.
                mListener?.onEndConfirmClick()
            }
            tv_continue_patrol -> {
                dismiss()
            }
        }
    }

    inner class UndoPointAdapter(@LayoutRes layout: Int, data: List<String>):
        BaseQuickAdapter<String, BaseViewHolder>(layout, data) {
        /**
         * Each row is one point name, written into the tv_word view of the item_text layout.
         */
        override fun convert(helper: BaseViewHolder, item: String?) {
            helper.itemView.tv_word.text = item
        }
    }

    interface DialogButtonClickListener {
        fun onEndConfirmClick()
    }

    fun setOnPatrolButtonClickListener(listener: DialogButtonClickListener) {
        mListener = listener
    }
}
