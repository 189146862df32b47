/*
 * Starts each login-module screen from a given Context by building an explicit Intent for the
 * target activity class. No extras or flags are attached, and the methods share no state, so each
 * one is a single independent launch.
 */
package com.elvitra.master.util

import android.content.Context
import android.content.Intent
import com.elvitra.master.modules.login.ui.activity.ForgetPasswordActivity
import com.elvitra.master.modules.login.ui.activity.LoginActivity
import com.elvitra.master.modules.login.ui.activity.LoginPasswordActivity
import com.elvitra.master.modules.login.ui.activity.ProtocolsActivity
import com.elvitra.master.modules.login.ui.activity.RegisterActivity

object Navigator {

    /**
     * 注册
     */
    fun gotoRegisterActivity(context: Context) {
        // No FLAG_ACTIVITY_NEW_TASK is added, so callers should pass an Activity, because the
        // platform expects that flag when starting from other contexts.
        context.startActivity(Intent(context, RegisterActivity::class.java))
    }

    /**
     * 跳到登录
     */
    fun gotoLoginActivity(context: Context) {
        context.startActivity(Intent(context, LoginActivity::class.java))
    }

    /**
     * 跳到登录
     */
    fun gotoLoginPwdActivity(context: Context) {
        context.startActivity(Intent(context, LoginPasswordActivity::class.java))
    }

    /**
     * 跳到协议
     */
    fun gotoProtocolsActivity(context: Context) {
        context.startActivity(Intent(context, ProtocolsActivity::class.java))
    }

    /**
     * 跳到忘记密码
     */
    fun gotoForgetPasswordActivity(context: Context) {
        context.startActivity(Intent(context, ForgetPasswordActivity::class.java))
    }
}
