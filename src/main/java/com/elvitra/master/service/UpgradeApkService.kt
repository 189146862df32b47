/*
 * Checks at service creation whether the server offers a newer app build and, if so, starts a
 * download. onCreate calls checkApkVersion, which requests version info, applies the RxUtil
 * scheduler transformer and HttpResponseFunc error mapping, then compares the returned version
 * with the installed versionCode. A newer version with a non-empty download URL gets a timestamped
 * file name and goes to DownloadUtils. Binding is not supported.
 */
package com.elvitra.master.service

import android.annotation.SuppressLint
import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.syvara.core.app.net.CommonSubscriber
import com.syvara.core.app.net.base.BaseRepository
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.utils.RxUtil
import com.elvitra.master.data.ApiService
import com.elvitra.master.data.bean.UpgradeDataBean
import com.elvitra.master.http.HttpResponseFunc
import com.elvitra.master.util.DownloadUtils
import java.util.Date

class UpgradeApkService : Service() {
    val apiService by lazy {
        BaseRepository().create(ApiService::class.java)
    }

    /**
     * Assigned only on a successful response; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var data: UpgradeDataBean
    companion object {
        val UPGRADE_APK_FLAG : Int = 1
    }
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        // Runs once per service creation, so restarting a running service does not repeat the
        // check.
        checkApkVersion()
    }

    @SuppressLint("CheckResult")
    fun checkApkVersion() {
        apiService.getApkVersionInfo("0").compose(RxUtil.rxSchedulerHelper()).onErrorResumeNext(HttpResponseFunc()).subscribeWith(object : CommonSubscriber<BaseResponse<UpgradeDataBean>>() {
            override fun onSuccess(response: BaseResponse<UpgradeDataBean>) {
                if (response.code == 200 && response.isSuccess) {
                    try {
                        data = response.data!!
                        // A null or non-numeric version throws, the catch swallows it, and nothing
                        // downloads; "12" against installed 11 proceeds.
                        var version = data.version!!.toInt()
                        var versionCode = packageManager.getPackageInfo(packageName, 0).versionCode
                        if (version > versionCode ) {//服务器apk版本高于当前版本，更新apk
                            if(data.downloadUrl.isNullOrEmpty() == false) {
                                // Epoch milliseconds give each download a distinct name.
                                data.apkName = "master"+ Date().time+".apk"
                                downloadApp(data)
                            }
                        }
                    } catch (e : Exception) {

                    }


                }
            }

            override fun onError(t: Throwable?) {
                super.onError(t)
            }

        })
    }
    fun downloadApp(data: UpgradeDataBean) {
        DownloadUtils(baseContext, data)
    }


}
