/*
 * Runs the launch screen. It shows the app version, then either asks a first-time user to accept
 * the service and privacy terms or goes straight to the location permission request. Whether
 * permission is granted or the user declines, it reads the stored login flag and schedules a
 * two-second delayed jump to the main or login screen. The pending Runnable is kept in a field so
 * onDestroy can cancel it, and coming back from the settings page runs the permission check again.
 */
package com.elvitra.master.modules.main.ui

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import com.syvara.core.app.base.BaseActivity
import com.syvara.core.app.dialog.ConfirmDialog
import com.syvara.core.app.manager.AppManager
import com.syvara.core.app.permission.PermissionUtil
import com.syvara.core.app.transitionmode.TransitionMode
import com.syvara.core.utils.DialogUtils
import com.syvara.core.utils.SPUtils
import com.elvitra.master.R
import com.elvitra.master.data.UrlConstants
import com.elvitra.master.global.MyApplication
import com.elvitra.master.modules.login.ui.activity.LoginActivity
import com.elvitra.master.modules.login.ui.activity.RegisterActivity
import com.elvitra.master.modules.web.CommonWebActivity
import com.tbruyelle.rxpermissions2.RxPermissions
import kotlinx.android.synthetic.main.activity_splash.*
import org.jetbrains.anko.startActivity

class SplashActivity : BaseActivity() {

    /**
     * Read once, on first access. A missing key gives true, so a fresh install shows the terms
     * dialog. Because the value is lazy, the write in showServiceDialog does not change what this
     * instance sees.
     */
    private val isFirstOpen: Boolean by lazy {
        SPUtils.getInstance().getBoolean(
            "first_enter_app",
            true
        )
    }

    override fun getLayoutId(): Int = R.layout.activity_splash

    @SuppressLint("CheckResult")
    override fun initView(savedInstanceState: Bundle?) {

        // The version name comes from the package info of this app, fetched with no extra flags.
        tv_version_name.text = "版本号: ${packageManager.getPackageInfo(
            packageName, 0
        ).versionName}"
        mTransitionMode = TransitionMode.FADE
        val mIntent = intent
        // Relaunched from the launcher while the task already exists: just close the splash
        if ((mIntent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish()
            return
        }
        // The light status bar flag exists only from API 23 on. Layout fullscreen lets the content
        // draw under the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decorView = window.decorView
            val option = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
            decorView.systemUiVisibility = option
        }
        // On first launch, init and the permission request wait until the terms are accepted;
        // later launches do both at once.
        if (isFirstOpen)
            showServiceDialog()
        else {
            MyApplication.context?.init()
            checkPermissions()
        }
    }

    /**
     * Passed to the settings page and matched in onActivityResult to tell that return apart from
     * other results.
     */
    private val REQUEST_CODE = 1000

    @SuppressLint("CheckResult")
    fun checkPermissions() {
        // requestEachCombined emits one result for both permissions. It is granted only when both
        // are granted, and shows a rationale when any denied one can still be asked; otherwise it
        // reaches the final branch.
        RxPermissions(this)
            .requestEachCombined(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
            .subscribe { permission ->

                if (permission.granted) {
                    // A missing is_login key counts as logged out, so navigation goes to login.
                    if (SPUtils.getInstance().getBoolean("is_login", false)) {
                        toMain()
                    } else {
                        toLogin()
                    }
                } else if (permission.shouldShowRequestPermissionRationale) {
                    // Denied but still askable: cancel carries on without location, while confirm
                    // calls checkPermissions again to show the system prompt anew.
                    DialogUtils.showCommonDialog(this, "权限申请", "需要定位权限", "取消", "确定", object : ConfirmDialog.OnClickButtonListener {
                        override fun onClickButtonLeft() {
                            MyApplication.context?.init()
                            if (SPUtils.getInstance().getBoolean("is_login", false)) {
                                toMain()
                            } else {
                                toLogin()
                            }
                        }

                        override fun onClickButtonRight() {
                            checkPermissions()
                        }
                    })
                } else {
                    // Denied with no further prompting: cancel carries on to the next screen,
                    // while the other button opens the app settings page for a result.
                    DialogUtils.showCommonDialog(this, "权限申请", "使用该功能，需要开启定位权限，鉴于您禁用相关权限，请手动设置开启权限", "取消", "去设置", object : ConfirmDialog.OnClickButtonListener {
                        override fun onClickButtonLeft() {
                            if (SPUtils.getInstance().getBoolean("is_login", false)) {
                                toMain()
                            } else {
                                toLogin()
                            }
                        }

                        override fun onClickButtonRight() {
                            // If the settings page cannot be opened, the exception is caught and a
                            // toast asks the user to open it by hand.
                            try {
                                PermissionUtil.startAppSettings(this@SplashActivity, REQUEST_CODE)
                            } catch (e: Exception) {
                                showShortToast("打开设置页失败,请手动打开")
                            }
                        }
                    })

                }
            }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Back from the settings page: check the permission state again.
        if (requestCode == REQUEST_CODE) {
            checkPermissions()
        }
    }

    private fun showServiceDialog() {
        // The two span listeners open the agreement and privacy pages in a web activity. Refusing
        // exits the whole app through AppManager.
        DialogUtils.showSpanDialog(this, "用户服务协议及隐私条款", "\t\t我们依据最新的法律，向您说明小和主管软件的服务协议及隐私政策，特想您推送本提示，请您阅读并充分理解相关条款。\n\n您点击“同意”，即代表您已阅读并同意《用户服务协议》《隐私条款》", "《用户服务协议》", "《隐私条款》", "拒绝并退出", "同意", object : ConfirmDialog.SpannableStringListener {
            override fun itemClick() {
                this@SplashActivity.startActivity<CommonWebActivity>("url" to UrlConstants.USER_SERVICE_PROTOCOL)
            }
        }, object : ConfirmDialog.SpannableStringListener {
            override fun itemClick() {
                this@SplashActivity.startActivity<CommonWebActivity>("url" to UrlConstants.USER_PRIVACY)
            }
        }, object : ConfirmDialog.OnClickButtonListener {
            override fun onClickButtonLeft() {
                AppManager.getAppManager().AppExit(mContext)
            }

            override fun onClickButtonRight() {
                // Stored before continuing, so the next launch reads false and skips this dialog.
                SPUtils.getInstance().putBoolean("first_enter_app", false)
                MyApplication.context?.init()
                checkPermissions()
            }
        })
    }

    private var pendingNavigation: Runnable? = null

    /**
     * Waits 2000 ms so the splash stays visible, and the isFinishing check drops the jump if the
     * activity is already closing. Each call replaces pendingNavigation, so only the latest
     * Runnable can be cancelled.
     */
    fun toMain() {
        pendingNavigation = Runnable {
            if (!isFinishing) {
                this@SplashActivity.startActivity<MainActivity>()
                finish()
            }
        }
        view.postDelayed(pendingNavigation, 2000)
    }

    /**
     * Same delayed pattern as toMain, but the target is the login screen.
     */
    fun toLogin() {
        pendingNavigation = Runnable {
            if (!isFinishing) {
                this@SplashActivity.startActivity<LoginActivity>()
                finish()
            }
        }
        view.postDelayed(pendingNavigation, 2000)
    }

    override fun onDestroy() {
        // Removes the queued jump so it cannot start an activity after this one is destroyed.
        pendingNavigation?.let { view.removeCallbacks(it) }
        pendingNavigation = null
        super.onDestroy()
    }


    private fun toRegister() {
        this@SplashActivity.startActivity<RegisterActivity>()
        finish()
    }


}
