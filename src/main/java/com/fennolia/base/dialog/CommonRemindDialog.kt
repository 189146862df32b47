/*
 * Shows a one-button notice dialog whose image, title, body and button text are set after
 * construction. initView inflates the layout, and setDialogData fills it. A tap on the confirm
 * button closes the dialog and then calls the registered listener, if one is set. BaseDialogUtils
 * calls setDialogData, then the listener setter, then show.
 */
package com.fennolia.base.dialog

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import com.syvara.core.app.dialog.AbsDialog
import com.fennolia.homanager.R

/**
 * 提示Dialog
 */
class CommonRemindDialog : AbsDialog, View.OnClickListener {
    /**
     * Null until setOnConfirmButtomClickListener runs; until then a confirm tap only dismisses the
     * dialog.
     */
    private var mListener: DialogButtonClickListener? = null
    private val mContext: Context

    /**
     * Delegates with cancelable set to true.
     */
    constructor(context: Context) : this(context, true) {
        initView()
    }

    constructor(context: Context, cancelable: Boolean) : super(context, cancelable) {
        mContext = context
        initView()
    }

    fun initView() {
        setContentView(R.layout.dialog_common_remind)
        findViewById<Button>(R.id.btn_dialog_confirm).setOnClickListener(this)
    }

    /**
     * Only type 0 changes the styling: it swaps in the failure image and a pink button background.
     * Any other value keeps the layout's defaults, and only the three texts are replaced.
     */
    fun setDialogData(type: Int, @StringRes title: Int, @StringRes content: Int, @StringRes buttonText: Int) {
        if (type == 0) {
            findViewById<ImageView>(R.id.iv_dialog_bg).setImageResource(R.drawable.ic_load_failed)
            val btn_dialog_confirm = findViewById<Button>(R.id.btn_dialog_confirm)
            btn_dialog_confirm.background = mContext.resources.getDrawable(R.drawable.sel_round_pink_bg)
        }
        findViewById<TextView>(R.id.tv_dialog_title).setText(title)
        findViewById<TextView>(R.id.tv_dialog_content).setText(content)
        findViewById<Button>(R.id.btn_dialog_confirm).setText(buttonText)
    }

    /**
     * Follows the same type rule as the resource-id variant, but sets literal text.
     */
    fun setDialogData(type: Int, title: String, content: String, buttonText: String) {
        if (type == 0) {
            findViewById<ImageView>(R.id.iv_dialog_bg).setImageResource(R.drawable.ic_load_failed)
            val btn_dialog_confirm = findViewById<Button>(R.id.btn_dialog_confirm)
            btn_dialog_confirm.background = mContext.resources.getDrawable(R.drawable.sel_round_pink_bg)
        }
        val tv_dialog_title = findViewById<TextView>(R.id.tv_dialog_title)
        tv_dialog_title.text = title
        val tv_dialog_content = findViewById<TextView>(R.id.tv_dialog_content)
        tv_dialog_content.text = content
        val btn_dialog_confirm = findViewById<Button>(R.id.btn_dialog_confirm)
        btn_dialog_confirm.text = buttonText
    }

    override fun onClick(v: View) {
        // Only the confirm button is wired to this listener. dismiss runs before the callback, so
        // the callback runs with the dialog already closing.
        if (v == findViewById<View>(R.id.btn_dialog_confirm)) {
            dismiss()
            if (mListener != null) {
                mListener!!.onConfirmClick()
            }
        }
    }

    fun setOnConfirmButtomClickListener(listener: DialogButtonClickListener) {
        mListener = listener
    }

    interface DialogButtonClickListener {
        fun onConfirmClick()
    }
}
