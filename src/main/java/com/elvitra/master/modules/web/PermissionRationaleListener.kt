/*
 * Buttons of the rationale dialog. The left one drops the pending upload, and the right one calls
 * showFileChooser on the web activity again.
 */
package com.elvitra.master.modules.web

import com.syvara.core.app.dialog.ConfirmDialog

internal class PermissionRationaleListener(private val owner: FileChooserPermissionConsumer) : ConfirmDialog.OnClickButtonListener {
    override fun onClickButtonLeft() {
        owner.activity.clearUploadMessage()
    }

    override fun onClickButtonRight() {
        owner.activity.showFileChooser()
    }
}
