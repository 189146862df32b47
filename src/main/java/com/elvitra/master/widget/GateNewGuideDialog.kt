/*
 * Dialog whose initView is empty, so it sets no content view and shows only what AbsDialog
 * provides.
 */
package com.elvitra.master.widget

import android.content.Context
import com.syvara.core.app.dialog.AbsDialog

class GateNewGuideDialog(private var mContext: Context, cancelable: Boolean) : AbsDialog(mContext, cancelable) {

    constructor(context: Context) : this(context, true) {
        initView()
    }

    init {
        initView()
    }

    fun initView() {
    }
}
