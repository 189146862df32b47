/*
 * Runs an upgrade screen that shows a version and description passed in Intent extras and lets the
 * user download the new build through UpdateService, install it, or open the download URL in a
 * browser. start() records the application in AppUpgradeConfig, packs the extras and launches the
 * screen, and onCreate finishes early if the URL or version is missing. The main button's text
 * acts as state: it chooses between the install-permission check and binding the service. Once
 * bound, the connection asks UpdateService.Builder to start the download and registers a listener
 * that drives the progress bar and button text. On success or error it unbinds, and onDestroy
 * clears the listener and unbinds again.
 */
package com.elvitra.app.upgrade

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Paint
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.provider.Settings
import android.view.View
import android.widget.Toast
import androidx.annotation.RequiresApi
import com.elvitra.app.upgrade.dialog.DialogHelper
import com.elvitra.app.upgrade.service.UpdateProgressListener
import com.elvitra.app.upgrade.service.UpdateService
import kotlinx.android.synthetic.main.activity_upgrade_app.*

class UpgradeAppActivity : Activity() {

    companion object {

        private const val KEY_VERSION = "version"
        private const val KEY_DESCRIPTION = "description"
        private const val KEY_ANDROID_DOWNLOAD_URL = "androidDownloadUrl"
        private const val KEY_FORCE_UPDATE = "forceUpdate"

        /**
         * 升级应用界面
         * @param activity
         * @param androidDownloadUrl 下载地址
         * @param version 版本
         * @param description 描述
         */
        fun start(
            activity: Activity,
            androidDownloadUrl: String,
            version: String,
            description: String,
            forceUpdate: Boolean = true
        ) {
            // Assigned on every call, so the latest caller's application replaces any earlier
            // value.
            AppUpgradeConfig.application = activity.application//初始化
            val intent = Intent(activity, UpgradeAppActivity::class.java)
            intent.putExtra(KEY_ANDROID_DOWNLOAD_URL, androidDownloadUrl)
            intent.putExtra(KEY_VERSION, version)
            intent.putExtra(KEY_DESCRIPTION, description)
            intent.putExtra(KEY_FORCE_UPDATE, forceUpdate)
            activity.startActivity(intent)
        }
    }

    // Read lazily on first access, which happens in onCreate; it is null when the activity is
    // launched without this extra.
    private val version: String? by lazy { intent.getStringExtra(KEY_VERSION) }//版本号

    private val description: String? by lazy { intent.getStringExtra(KEY_DESCRIPTION) }//描述

    private val androidDownloadUrl: String? by lazy { intent.getStringExtra(KEY_ANDROID_DOWNLOAD_URL) }

    // The false default applies only when the extra is missing, because start() always puts a
    // value, defaulting to true.
    private val forceUpdate: Boolean by lazy { intent.getBooleanExtra(KEY_FORCE_UPDATE, false) }//是否强制升级

    // Kept so onDestroy can detach the progress listener from the service.
    private var binder: UpdateService.LocalBinder? = null//service的binder

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        super.setContentView(R.layout.activity_upgrade_app)
        // The URL is checked before the version, and returning after finish() skips initView and
        // initListener, so no listener can use a null URL.
        if (androidDownloadUrl.isNullOrEmpty()) {
            Toast.makeText(this, "下载地址不能为空", Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        if (version.isNullOrEmpty()) {
            Toast.makeText(this, "版本号不能为空", Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        initView()//初始化控件
        initListener()//初始化操作
    }

    private fun initView() {
        tv_update_pop_version.text = version
        tv_update_pop_content.text = description
        val paint = tv_error_hint.paint
        paint.flags = Paint.UNDERLINE_TEXT_FLAG //下划线
    }

    private fun initListener() {
        iv_update_pop_close.setOnClickListener {//点击关闭
            // In forced mode, close never finishes the screen and does nothing if no
            // onCloseAppListener is set.
            if (forceUpdate) {
                AppUpgradeConfig.onCloseAppListener?.onCloseApp()
            } else {
                finish()
            }
        }
        tv_error_hint.setOnClickListener {//手动更新
            // 使用隐式Intent打开浏览器去下载新版本
            val uri = Uri.parse(androidDownloadUrl)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            startActivity(intent)
        }
        tv_sign_finish_btn.setOnClickListener {
            // "安装" is set only by success(); the initial text and "重新下载" after an error both fall
            // through to a new download.
            if (tv_sign_finish_btn.text == "安装") {//安装
                checkPermission()
            } else {//下载
                startService()//启动服务
            }

        }
    }

    private fun startService() {//启动Service
        val intent = Intent(this, UpdateService::class.java)
        // BIND_AUTO_CREATE creates the service if needed, and the download starts only in
        // onServiceConnected, so each click binds again.
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
    }

    private fun checkPermission() { //安装未知来源
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From API 26, installing an APK needs this per-app unknown-sources permission.
            val haveInstallPermission = packageManager.canRequestPackageInstalls()
            if (!haveInstallPermission) {//如果没有知道来源安装，则显示Dialog
                // The dialog either proceeds with the download anyway or sends the user to
                // settings, where onActivityResult picks up the result.
                DialogHelper.openInstallPermissionHintDialog(this,
                        object : DialogHelper.IOpenInstallPermissionCallback {
                            override fun toInstall() {
                                startService()//启动服务
                            }

                            override fun toOpenPermission() {
                                toInstallPermissionSettingIntent()
                            }
                        })
            } else {
                startService()//启动服务
            }
        } else {
            startService()//启动服务
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    fun toInstallPermissionSettingIntent() {
        try {
            val packageURI = Uri.parse("package:$packageName")
            val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI)
            startActivityForResult(intent, 1001)
        } catch (e: Exception) {
            val intent = Intent()
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            intent.data = Uri.parse("package:$packageName")
            startActivityForResult(intent, 1001)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The permission is re-checked on return; below API 26 the short-circuit skips the call.
        // If the user comes back without granting it, nothing starts and the button stays "安装".
        if (requestCode == 1001 && (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || packageManager.canRequestPackageInstalls())) {
            startService()//启动服务
        }
    }

    override fun onBackPressed() {
        // Back is swallowed entirely when the upgrade is forced.
        if (forceUpdate) { //强制升级
            return
        }
        super.onBackPressed()
    }

    /**
     * 进度监听
     */
    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            // Each connection starts a download for the current URL and version before the
            // listener is attached.
            UpdateService.Builder.create(androidDownloadUrl, version).build(this@UpgradeAppActivity)
            // If the binder is another type, no listener is set and the field keeps its old value.
            val binder = service as? UpdateService.LocalBinder
            if (null != binder) {
                this@UpgradeAppActivity.binder = binder
                // Captured because inside the listener object, this refers to the listener, not
                // the connection.
                val serviceConnection = this
                binder.setUpdateProgressListener(object : UpdateProgressListener {
                    override fun start() {
                        tv_sign_finish_btn.text = "正在下载..."
                    }

                    override fun update(progress: Int) {
                        // The first update shows the bar and hides the manual-download hint; later
                        // updates only move the progress.
                        if (npb.visibility != View.VISIBLE) {
                            npb.visibility = View.VISIBLE
                            tv_error_hint.visibility = View.GONE
                        }
                        npb.progress = progress
                    }

                    override fun success() {
                        npb.visibility = View.GONE
                        tv_error_hint.visibility = View.VISIBLE
                        tv_sign_finish_btn.text = "安装"
                        // Unbinding here means the next click binds afresh and triggers a new
                        // connection.
                        unbindService(serviceConnection)
                    }

                    override fun error() {
                        Toast.makeText(
                            this@UpgradeAppActivity,
                            "下载失败,请重新下载",
                            Toast.LENGTH_SHORT
                        ).show()
                        unbindService(serviceConnection)
                        // Any text other than "安装" makes the next click download again.
                        tv_sign_finish_btn.text = "重新下载"
                        npb.visibility = View.GONE
                        tv_error_hint.visibility = View.VISIBLE
                    }
                })
            }
        }

        override fun onServiceDisconnected(name: ComponentName?) {

        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleared so later service callbacks do not touch this destroyed activity's views.
        binder?.setUpdateProgressListener(null)//置空
        try {
            // This throws if the connection was already unbound in success or error, or never
            // bound, so the exception is caught and ignored.
            unbindService(serviceConnection)//解绑服务
        } catch (e: Exception) {

        }

    }
}
