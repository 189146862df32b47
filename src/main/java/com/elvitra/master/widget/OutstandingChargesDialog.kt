/*
 * Shows a bottom-anchored, full-width dialog of height dialogHeight that lists fixed reasons for
 * outstanding charges and reports the picked reason to the caller. When a row is tapped, the
 * adapter calls the overriding setOnItemClickListener(text), which only stores the text. The
 * confirm button later passes that stored text to mListener. Cancel clears the adapter's selection
 * and sends an empty string instead. Both buttons dismiss the dialog, whether or not a listener is
 * set.
 */
package com.elvitra.master.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager

import androidx.recyclerview.widget.LinearLayoutManager

import com.elvitra.master.R
import com.elvitra.master.widget.adapter.OutstandingChargesAdapter

import kotlinx.android.synthetic.main.outstanding_charges_layout.*

class OutstandingChargesDialog(context: Context, var dialogHeight: Int) : Dialog(context, R.style.MyDialog),
    OutstandingChargesAdapter.OnItemClickListener, View.OnClickListener {
    val mAdapter: OutstandingChargesAdapter by lazy { OutstandingChargesAdapter() }
    var mListener: OnItemClickListener? = null
    // Holds the last reason picked in the adapter. It stays empty until a row is tapped, so
    // confirming with no pick reports an empty string.
    var text: String = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.outstanding_charges_layout)
        // The attributes are changed and then assigned back to the window, which makes the gravity
        // and size take effect.
        val params = window!!.attributes
        params.gravity = Gravity.BOTTOM
        params.height = dialogHeight
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        window!!.attributes = params

        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = mAdapter
        mAdapter.setOnItemClickListener(this)
        val data = arrayListOf(
            "因房产公司工程遗留问题",
            "因物业公司原因拖欠",
            "买房后长期不在此居住",
            "恶意拖欠",
            "未及时缴交（正常欠费）",
            "属于投资性质拖欠",
            "无法联系",
            "因房产公司除工程问题外的原因",
            "因房产公司除工程问题外的原因"
        )
        mAdapter.setNewData(data)
        tv_cancel.setOnClickListener(this)
        tv_confirm.setOnClickListener(this)

    }

    interface OnItemClickListener {
        fun setOnItemClickListener(text: String)
    }

    override fun setOnItemClickListener(text: String) {
        this.text = text
    }

    // This is not the adapter callback above. This overload registers the caller that receives the
    // result.
    fun setOnItemClickListener(mListener: OnItemClickListener) {
        this.mListener = mListener
    }

    override fun onClick(v: View?) {
        when (v) {
            tv_cancel -> {
                if (mListener != null) {
                    mAdapter.clearSelecedState()
                    text = ""
                    mListener!!.setOnItemClickListener(text)
                }
                this.dismiss()
            }
            tv_confirm -> {
                if (mListener != null) {
                    mListener!!.setOnItemClickListener(text)
                }
                this.dismiss()
            }
        }

    }
}
