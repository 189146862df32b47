/*
 * Builds, fills and shows a CommonRemindDialog in one call, taking either literal strings or
 * string resource ids. Each call creates a new dialog instance. The listener is attached before
 * show, so a confirm tap can reach it.
 */
package com.fennolia.base.dialog

import android.app.Activity
import androidx.annotation.StringRes

/**
 * Dialog 公用封装
 */
object BaseDialogUtils {
    /**
     * 显示公用的Dialog(失败，成功)
     */
    fun showCommonConfirmDialog(
        activity: Activity,
        type: Int,
        title: String,
        content: String,
        buttonText: String,
        listener: CommonRemindDialog.DialogButtonClickListener
    ) {
        val dialog = CommonRemindDialog(activity)
        // Type 0 selects the failure styling; see CommonRemindDialog.setDialogData.
        dialog.setDialogData(type, title, content, buttonText)
        dialog.setOnConfirmButtomClickListener(listener)
        dialog.show()
    }

    /**
     * 显示公用的Dialog(失败，成功)
     */
    fun showCommonConfirmDialog(
        activity: Activity,
        type: Int, @StringRes title: Int, @StringRes content: Int, @StringRes buttonText: Int,
        listener: CommonRemindDialog.DialogButtonClickListener
    ) {
        val dialog = CommonRemindDialog(activity)
        dialog.setDialogData(type, title, content, buttonText)
        dialog.setOnConfirmButtomClickListener(listener)
        dialog.show()
    }
}
