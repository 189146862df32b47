/*
 * Keeps the app's chosen server addresses in a private SharedPreferences file and returns them
 * through read-only properties. init must run first, because every preference access goes through
 * the Application it stores. Each address getter returns a saved, non-empty value if one exists;
 * otherwise it returns the SIT preset or a release constant, depending on isReleaseApp. onError
 * stores an error text and restarts the app into ChangeHostActivity.
 */
package com.quavivio.changehost

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Process
import android.text.TextUtils
import kotlin.system.exitProcess

object UrlConfigManager {
    private const val SP_NAME = "SP_APP_URL_CONFIG_MODULE"
    private const val SP_KEY_LAST_VERSION_CODE = "version_code"
    private const val SP_KEY_BASE_URL = "base_url"
    private const val SP_KEY_BASE_H5_URL = "base_h5_url"
    private const val SP_KEY_BASE_BUSINESS_URL = "base_business_url"
    private const val SP_KEY_CUSTOM_API = "custom_api"
    private const val SP_KEY_HMHJ = "hmhj"
    private const val SP_KEY_ERROR_INFO = "error_info"
    var restartListener: ((() -> Unit)?)? = null

    @SuppressLint("StaticFieldLeak")
    lateinit var application: Application

    //默认SIT环境地址
    private val default_environment: EnvironmentBean = EnvironmentBeanConstant.sit
    /**
     * Chooses the fallback for every address getter: true gives the UrlConfig release constants
     * and false the SIT preset. It also gates the version reset in init.
     */
    var isReleaseApp=true
    fun init(
        application: Application,
        isReleaseApp:Boolean,
        restartListener: (() -> Unit)
    ) {
        UrlConfigManager.application = application
        UrlConfigManager.isReleaseApp=isReleaseApp
        UrlConfigManager.restartListener = restartListener
        val new = getVersionCode(application)
        val old = lastVersionCode
        //说明版本有更新，需要重置为默认配置
        if (isReleaseApp && new != old) {
            clearCache()
            putLastVersionCode(new)
        }
    }

    /**
     * Returns 0 when the package lookup fails, the same value lastVersionCode reports when nothing
     * is stored.
     */
    fun getVersionCode(mContext: Context): Int {
        var versionCode = 0
        try {
            val pm = mContext.packageManager
            val pi = pm.getPackageInfo(mContext.packageName, 0)
            versionCode = pi.versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return versionCode
    }

    private fun putLastVersionCode(versionCode: Int) {
        sp.edit().putInt(SP_KEY_LAST_VERSION_CODE, versionCode).commit()
    }

    val lastVersionCode: Int
        get() = sp.getInt(SP_KEY_LAST_VERSION_CODE, 0)


    val baseUrl: String
        get() = getUrl(
            SP_KEY_BASE_URL,
            default_environment.baseUrl,
            UrlConfig.BASE_URL_RELEASE
        )

    val baseH5Url: String
        get() = getUrl(
            SP_KEY_BASE_H5_URL, default_environment.h5Url,
            UrlConfig.H5_URL_RELEASE
        )

    val baseBusinessUrl: String
        get() = getUrl(SP_KEY_BASE_BUSINESS_URL, default_environment.baseBusinessUrl, UrlConfig.BASE_BUSINESS_URL_RELEASE
        )


    val customApi: String
        get() = getUrl(SP_KEY_CUSTOM_API, default_environment.customApi, UrlConfig.CUSTOM_API_RELEASE)

    val hMHJH5Url: String
        get() = getUrl(SP_KEY_HMHJ, default_environment.hmhjH5Url, UrlConfig.HMHJ_H5_URL_RELEASE)

    /**
     * A saved value wins. With nothing stored, a non-release app gets sitUrl and a release app
     * gets releaseUrl.
     */
    fun getUrl(spKey: String, sitUrl: String, releaseUrl: String): String {
        return if (isReleaseApp) getString(spKey, releaseUrl) else getString(
            spKey,
            sitUrl
        )
    }

    /**
     * Writes all five keys in one synchronous commit, and the getters return them on their next
     * read.
     */
    fun save(
        baseUrl: String,
        baseH5: String,
        baseBusinessUrl: String,
        customApi: String,
        hmhj: String
    ) {
        sp.edit()
            .putString(SP_KEY_BASE_URL, baseUrl)
            .putString(SP_KEY_BASE_H5_URL, baseH5)
            .putString(SP_KEY_BASE_BUSINESS_URL, baseBusinessUrl)
            .putString(SP_KEY_CUSTOM_API, customApi)
            .putString(SP_KEY_HMHJ, hmhj)
            .commit()
    }

    fun saveErrorInfo(errorInfo: String?) {
        sp.edit()
            .putString(SP_KEY_ERROR_INFO, errorInfo)
            .commit()
    }

    @Synchronized
    fun onError(error: String?) {
        saveErrorInfo(error)
        // A null or empty error is only stored. Otherwise the app opens ChangeHostActivity in a
        // fresh task and then ends its own process.
        if (!TextUtils.isEmpty(error)) {
            val intent = Intent(application, ChangeHostActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            application.startActivity(intent)
            Process.killProcess(Process.myPid())
            exitProcess(0)
        }
    }

    val errorInfo: String?
        get() = sp.getString(SP_KEY_ERROR_INFO, null)

    fun removeErrorInfo() {
        sp.edit().remove(SP_KEY_ERROR_INFO).commit()
    }

    fun clearCache() {
        sp.edit().clear().commit()
    }

    /**
     * An empty stored string counts as absent, so saving "" for a key brings back that key's
     * default.
     */
    private fun getString(key: String?, defValue: String): String {
        val tmp = sp.getString(key, null)
        return if (tmp.isNullOrEmpty()) defValue else tmp
    }

    /**
     * Looked up from application on every access, so any use before init fails on the unset
     * lateinit field.
     */
    private val sp: SharedPreferences
        get() = application
            .getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)


}
