/*
 * Gives an activity one reusable loading dialog. showLoadingDialog builds it once and shows it.
 * hideLoadingDialog dismisses it and drops it, so the next show builds a fresh one. showLoad then
 * overrides its cancelable flag.
 */
package com.syvara.core.app.base

import android.app.Activity
import android.content.DialogInterface
import android.os.Build
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import com.syvara.core.app.dialog.LoadingDialog

open class DialogActivity : AppCompatActivity() {
    private var dialogMsg: LoadingDialog? = null

    /**
     * 显示加载对话框
     *
     * @param msg                default提示加载框
     * @param cancelListener 取消回调接口
     */
    fun showLoadingDialog(msg: String?, cancelListener: DialogInterface.OnCancelListener?) {
        // A reused dialog is made non-cancelable before its listener is replaced, while a newly
        // built one starts cancelable.
        dialogMsg?.setCancelable(false)
        if (dialogMsg == null) {
            // The message is set only at creation, so a later call with different text keeps the
            // first text until the dialog is hidden.
            dialogMsg = LoadingDialog.Builder(this).setMessage(if (TextUtils.isEmpty(msg)) "" else msg)
                .setCancelable(true).setCancelOutside(false).create()
        }
        dialogMsg!!.setOnCancelListener(cancelListener)
        //避免崩溃的判断
        try {
            if (this is Activity) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    // API 17 and later check isDestroyed; older versions fall back to isFinishing.
                    if (!this.isDestroyed && !dialogMsg!!.isShowing) dialogMsg!!.show()
                } else {
                    if (!this.isFinishing && !dialogMsg!!.isShowing) dialogMsg!!.show()
                }
            } else {
                if (!dialogMsg!!.isShowing) dialogMsg!!.show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 隐藏加载对话框
     */
    fun hideLoadingDialog() {
        try {
            //如果对话框显示则取消对话框
            if (null != dialogMsg && dialogMsg!!.isShowing) {
                dialogMsg?.dismiss()
                dialogMsg = null
            }
        } catch (e: Exception) {

        }
    }

    open fun showLoad(msg: String, isCancel: Boolean) {
        showLoadingDialog(msg, null)
        // This runs after the dialog is shown, so it replaces whatever cancelable flag
        // showLoadingDialog set, for both new and reused dialogs.
        dialogMsg?.setCancelable(isCancel)
    }
}
