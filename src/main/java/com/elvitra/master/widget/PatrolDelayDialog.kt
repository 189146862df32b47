/*
 * Dialog that asks for the reason for a patrol delay, with a text field, a task-time label and a
 * continue button. The init block inflates the layout, so setTaskTime and the listener setter can
 * be used right after construction. Pressing the button passes the trimmed reason to the
 * registered listener, unless the reason is blank.
 */
package com.elvitra.master.widget

import android.content.Context
import android.view.View

import com.syvara.core.app.dialog.AbsDialog
import com.syvara.core.utils.ToastUtils
import com.elvitra.master.R

import kotlinx.android.synthetic.main.dialog_patrol_delay.*

class PatrolDelayDialog constructor(context: Context, cancelable: Boolean) : AbsDialog(context, cancelable), View.OnClickListener {

    private var mListener: DialogButtonClickListener? = null
    private var mContext: Context? = null

    constructor(context: Context) : this(context, true) {
        initView()
    }

    init {
        mContext = context
        initView()
    }

    fun initView() {
        setContentView(R.layout.dialog_patrol_delay)
        btn_go_on.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v) {
            btn_go_on -> {
                // A blank reason stops here. The dialog stays open and the listener is not called.
                if (checkEdit()){
                    ToastUtils.showToast(mContext, "请先填写原因")
                    return
                }
                mListener?.onDelayReasonSubmit(et_delay_reason.text.toString().trim())
            }
        }
    }

    fun setTaskTime(time: String) {
        tv_task_time.text = time
    }


    private fun checkEdit(): Boolean {
        return et_delay_reason.text.toString().trim().isBlank()
    }


    interface DialogButtonClickListener {
        fun onDelayReasonSubmit(trim: String)
    }

    fun setOnLineNameButtonClickListener(listener: DialogButtonClickListener) {
        mListener = listener
    }
}
