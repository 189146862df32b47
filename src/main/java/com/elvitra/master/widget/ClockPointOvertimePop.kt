/*
 * Bottom popup that collects an overtime reason. The close icon dismisses it. The confirm button
 * maps the checked radio button to a fixed reason label, joins it with the typed description and
 * passes the result to the registered listener. Nothing is reported until a reason is chosen, and
 * confirming does not dismiss the popup.
 */
package com.elvitra.master.widget

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RadioGroup
import com.syvara.core.app.popup.BottomPopupWindow
import com.syvara.core.utils.ToastUtils
import com.elvitra.master.R

class ClockPointOvertimePop(private val mActivity: Activity) : BottomPopupWindow(mActivity),
    PopupWindow.OnDismissListener {

    /**
     * Set through setOnPointConfirmListener; while it is null, confirming does nothing after the
     * reason check.
     */
    private var mListener: OnOvertimeConfirmListener? = null

    init {
        initView(mActivity)
    }

    private fun initView(context: Activity) {
        setOutsideTouchable(false)
        val view = context.layoutInflater.inflate(R.layout.pop_clock_point_overtime, null)
        contentView = view
        view.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }
        view.findViewById<Button>(R.id.btn_point).setOnClickListener {
            val rg = view.findViewById<RadioGroup>(R.id.rg_overtime_type)
            val res = when (rg.checkedRadioButtonId) {
                R.id.rb_emergencies -> {
                    "处理突发事件"
                }
                R.id.rb_others -> {
                    "其他"
                }
                else -> {
                    // No reason selected: show a prompt and stop without calling the listener.
                    ToastUtils.showToast(mActivity, "请选择超时原因")
                    return@setOnClickListener
                }
            }
            if (mListener != null) {
                val et = view.findViewById<EditText>(R.id.et_reason)
                // For example, the others option with the text late yields 其他-late; an empty field
                // still leaves a trailing dash.
                mListener!!.onOvertimeConfirm("$res-${et.text}")
                //最终返回内容合并：原因-描述
            }
        }
    }

    fun setOnPointConfirmListener(listener: OnOvertimeConfirmListener) {
        mListener = listener
    }

    interface OnOvertimeConfirmListener {
        fun onOvertimeConfirm(desc: String)
    }
}
