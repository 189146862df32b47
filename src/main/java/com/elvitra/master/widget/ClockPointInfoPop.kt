/*
 * Shows a bottom popup with a point's name and serial number and a text field for a description.
 * The confirm button passes the typed text to the registered listener, and the close icon
 * dismisses the popup.
 */
package com.elvitra.master.widget

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import com.syvara.core.app.popup.BottomPopupWindow
import com.elvitra.master.R

class ClockPointInfoPop(val mActivity: Activity) : BottomPopupWindow(mActivity), PopupWindow.OnDismissListener {

    init {
        initView(mActivity)
    }

    private fun initView(context: Activity) {
        val view: View = context.layoutInflater.inflate(R.layout.pop_clock_point_info, null)
        contentView = view

        view.findViewById<ImageView>(R.id.iv_close).setOnClickListener { dismiss() }
        // The listener is read at click time, so it can be set after construction; with none set,
        // the tap does nothing.
        view.findViewById<Button>(R.id.btn_point).setOnClickListener {
            mListener?.onPointConfirm(view.findViewById<EditText>(R.id.et_point_desc).text.toString())
        }
    }

    fun setPointData(name: String, serial: String) {
        // The content view is set in init, so this can be called right after construction.
        contentView.rootView.run {
            findViewById<TextView>(R.id.tv_clock_point).setText(name)
            findViewById<TextView>(R.id.tv_clock_point_serial).setText(serial)
        }
    }

    /**
     * Declared after init, which is harmless because init only stores click handlers that read
     * this field later.
     */
    private var mListener: OnPointConfirmListener? = null

    fun setOnPointConfirmListener(listener: OnPointConfirmListener) {
        this.mListener = listener
    }

    interface OnPointConfirmListener {
        fun onPointConfirm(desc: String)
    }
}
