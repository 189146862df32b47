/*
 * Shows a share menu with three share targets and a cancel entry, and reports the chosen target as
 * an integer code from Constants. initView wires all four entries to onClick. Calling hideAllMenu
 * and then show* methods lets a caller display only some targets, and the click* methods fire an
 * entry as if it were tapped. A target tap notifies the listener and then dismisses; cancel only
 * dismisses.
 */
package com.fennolia.base.dialog

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.syvara.core.app.dialog.AbsDialog
import com.fennolia.base.global.Constants
import com.fennolia.homanager.R

/**
 * 分享Dialog
 */
class CommonShareDialog : AbsDialog, View.OnClickListener {
    private var mListener: ShareButtonClickListener? = null
    private val mContext: Context

    constructor(context: Context) : this(context, true) {
        initView()
    }

    constructor(context: Context, cancelable: Boolean) : super(context, cancelable) {
        mContext = context
        initView()
    }

    fun initView() {
        setContentView(R.layout.dialog_common_share)
        findViewById<TextView>(R.id.tv_share_ww).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_share_wx).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_share_wx_circle).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_cancel_share).setOnClickListener(this)
    }

    /**
     * Sets every child of ll_share to GONE, whatever that child is. Call the show* methods
     * afterwards to bring back chosen entries.
     */
    fun hideAllMenu() {
        var linearLayout = findViewById<LinearLayout>(R.id.ll_share)
        val count = linearLayout.childCount
        for (i in 0 until count) {
            val child = findViewById<LinearLayout>(R.id.ll_share).getChildAt(i)
            child.visibility = View.GONE
        }
    }

    fun showWX() {
        findViewById<TextView>(R.id.tv_share_wx).visibility = View.VISIBLE
    }

    /**
     * callOnClick runs onClick directly with no visibility check, so this reports SHARE_TO_WX and
     * dismisses even when the entry is hidden.
     */
    fun clickWX() {
        findViewById<TextView>(R.id.tv_share_wx).callOnClick()
    }

    fun showWW() {
        findViewById<TextView>(R.id.tv_share_ww).visibility = View.VISIBLE
    }

    fun clickWW() {
        findViewById<TextView>(R.id.tv_share_ww).callOnClick()
    }

    fun showWXCircle() {
        findViewById<TextView>(R.id.tv_share_wx_circle).visibility = View.VISIBLE
    }

    override fun onClick(v: View) {
        if (v == findViewById<View>(R.id.tv_cancel_share)) {
            dismiss()
        } else if (v == findViewById<View>(R.id.tv_share_wx)) {
            if (mListener != null) {
                mListener!!.onShareClick(Constants.SHARE_TO_WX)
            }
            dismiss()
        } else if (v == findViewById<View>(R.id.tv_share_ww)) {
            if (mListener != null) {
                mListener!!.onShareClick(Constants.SHARE_TO_WW)
            }
            dismiss()
        } else if (v == findViewById<View>(R.id.tv_share_wx_circle)) {
            if (mListener != null) {
                mListener!!.onShareClick(Constants.SHARE_TO_WXCIRCLE)
            }
            dismiss()
        }
    }

    /**
     * Replaces any earlier listener; without one, a target tap only dismisses.
     */
    fun setOnShareClickListener(listener: ShareButtonClickListener) {
        mListener = listener
    }

    interface ShareButtonClickListener {
        fun onShareClick(type: Int)
    }
}
