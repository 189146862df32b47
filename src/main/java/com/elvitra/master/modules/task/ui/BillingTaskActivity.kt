/*
 * Job billing screen that gives BaseActivity its layout through the getLayoutId hook.
 */
package com.elvitra.master.modules.task.ui

import android.os.Bundle

import com.syvara.core.app.base.BaseActivity
import com.elvitra.master.R

/**
 * 作业计费
 */
class BillingTaskActivity :BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_billing_task

    }

    override fun initView(savedInstanceState: Bundle?) {
        TODO("not implemented")
    }
}
