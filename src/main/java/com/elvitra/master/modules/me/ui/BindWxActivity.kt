/*
 * Supplies an activity screen whose content comes from one layout resource, with no extra view
 * setup.
 */
package com.elvitra.master.modules.me.ui

import android.os.Bundle
import com.syvara.core.app.base.BaseActivity
import com.elvitra.master.R

class BindWxActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_bind_wx
    }

    override fun initView(savedInstanceState: Bundle?) {
    }
}
