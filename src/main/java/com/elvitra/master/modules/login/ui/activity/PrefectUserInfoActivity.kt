/*
 * Screen for completing personal info. It only inflates activity_prefect_userinfo and sets up no
 * views, listeners or data.
 */
package com.elvitra.master.modules.login.ui.activity

import android.os.Bundle
import com.syvara.core.app.base.BaseActivity
import com.elvitra.master.R

/**
 * 完善个人信息
 */
class PrefectUserInfoActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_prefect_userinfo
    }

    override fun initView(savedInstanceState: Bundle?) {
    }
}
