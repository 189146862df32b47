/*
 * Shows the activity_meter_type layout and does no view setup of its own.
 */
package com.elvitra.master.modules.task.ui

import android.os.Bundle
import com.syvara.core.app.base.BaseActivity
import com.elvitra.master.R

class OrderTypeActivity : BaseActivity() {
    override fun initView(savedInstanceState: Bundle?) {

    }

    override fun getLayoutId()=R.layout.activity_meter_type
}
