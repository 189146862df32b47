/*
 * Buttons of the dialog shown after a permanent denial. The left one does nothing because the
 * pending upload is already cleared. The right one opens the app's system settings and shows a
 * toast if that throws.
 */
package com.elvitra.master.modules.web

import com.syvara.core.app.dialog.ConfirmDialog
import com.syvara.core.app.permission.PermissionUtil
import com.syvara.core.utils.ToastUtils

internal class PermissionSettingsListener(private val owner: FileChooserPermissionConsumer) : ConfirmDialog.OnClickButtonListener {

    override fun onClickButtonLeft() {
    }

    override fun onClickButtonRight() {
        try {
            PermissionUtil.startAppSettings(owner.activity, 6661)
        } catch (e: Exception) {
            ToastUtils.showToast(owner.activity, "打开设置页失败,请手动打开")
        }

    }
}
