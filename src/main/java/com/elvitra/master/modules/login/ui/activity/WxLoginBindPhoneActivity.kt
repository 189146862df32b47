/*
 * Shows the activity_wxlogin_bindphone layout, and initView sets up no views, listeners or state.
 */
package com.elvitra.master.modules.login.ui.activity

import android.os.Bundle
import com.syvara.core.app.base.BaseActivity
import com.elvitra.master.R

/**
 * 微信登录，绑定手机号
 */

class WxLoginBindPhoneActivity: BaseActivity() {
    override fun initView(savedInstanceState: Bundle?) {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_wxlogin_bindphone
    }

}
