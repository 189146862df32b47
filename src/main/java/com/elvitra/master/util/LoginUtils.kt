/*
 * Logs the user out. It stops both background services, clears the login flag, token, public key
 * and cached UserInfoVO, finishes every activity AppManager tracks, and opens LoginActivity in a
 * new task. The intent extra tells LoginActivity whether the logout came from an expired token or
 * a normal logout.
 */
package com.elvitra.master.util

import android.content.Context
import android.content.Intent
import com.syvara.core.app.manager.AppManager
import com.syvara.core.utils.SPUtils
import com.elvitra.master.data.bean.user.UserInfoVO
import com.elvitra.master.modules.login.ui.activity.LoginActivity
import com.elvitra.master.service.SubmitLocationService
import com.elvitra.master.service.TaskTrackService

object LoginUtils {
    fun loginOut(context: Context) {
        // The one-argument form is a normal logout, not a token expiry.
        loginOut(context, false)
    }

    fun loginOut(context: Context, isTokenOverDate: Boolean) {
        TaskTrackService.stopService()//退出时 停止服务
        SubmitLocationService.stopService()
        SPUtils.getInstance().putBoolean("is_login", false)
        SPUtils.getInstance().putString("Token", "")
        SPUtils.getInstance().putString("public_key", "")
        SharedInfo.getInstance().remove(UserInfoVO::class.java)
        // All activities are finished before the login screen starts, so the user cannot navigate
        // back into the logged-in screens.
        AppManager.getAppManager().finishAllActivity()
        val intent = Intent(context, LoginActivity::class.java)
        // NEW_TASK is needed because the context may not be an Activity and the app's activities
        // have just been finished.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // Exactly one of the two extras is set, depending on isTokenOverDate.
        if (isTokenOverDate) {
            intent.putExtra("tokenOverdate", true)
        } else {
            intent.putExtra("loginMode", "login_mode")
        }
        context.startActivity(intent)
    }
}
