/*
 * Shows the screen reached after registration. The back icon closes it with finish, and the
 * perfect button only shows a short toast.
 */
package com.elvitra.master.modules.login.ui.activity

import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import com.syvara.core.app.base.BaseActivity
import com.elvitra.master.R
import org.jetbrains.anko.sdk27.coroutines.onClick

// 注册成功后跳转到完善信息引导页面
class RegisterSuccessActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_register_success
    }

    override fun initView(savedInstanceState: Bundle?) {
        // finish drops this activity and returns to the one below it on the back stack.
        findViewById<ImageView>(R.id.ivBack).onClick {
            finish()
        }

        findViewById<Button>(R.id.btnPerfect).onClick {
            showShortToast("打开h5页面")
        }
    }

}
