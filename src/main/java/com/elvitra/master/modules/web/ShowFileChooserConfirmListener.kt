package com.elvitra.master.modules.web

import com.syvara.core.app.dialog.ConfirmDialog

class ShowFileChooserConfirmListener(private val owner: ShowFileChooserLambda) : ConfirmDialog.OnClickButtonListener {
    override fun onClickButtonLeft() {
        owner.activity.clearUploadMessage()
    }

    override fun onClickButtonRight() {
        owner.activity.showFileChooser()
    }
}
