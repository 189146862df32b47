/*
 * Full-screen dialog for a login problem, opened with a fade transition. The left button calls
 * LoginUtils.loginOut. The right button shows a short toast and closes only this dialog. The back
 * key is swallowed, so one of the two buttons must be used.
 */
package com.elvitra.master.modules.login.ui.activity

import android.os.Bundle
import android.widget.Toast
import com.syvara.core.app.base.BaseActivity
import com.syvara.core.app.transitionmode.TransitionMode
import com.elvitra.master.R
import com.elvitra.master.util.LoginUtils
import kotlinx.android.synthetic.main.activity_logout_dialog.*

/**
 * 登录异常弹出dialog
 */
class LogoutDialogActivity : BaseActivity(){

    override fun getLayoutId(): Int {
        return R.layout.activity_logout_dialog
    }

    override fun initView(savedInstanceState: Bundle?) {
        mTransitionMode = TransitionMode.FADE
        tv_dialog_left_button.setOnClickListener { LoginUtils.loginOut(this) }
        tv_dialog_right_button.setOnClickListener {
            val toast = Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT)
            toast.show()
            finish()
        }
    }

    /**屏蔽物理返回按钮*/
    override fun onBackPressed() {
    }
}
