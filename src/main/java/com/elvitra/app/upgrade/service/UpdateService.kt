/*
 * Downloads the upgrade APK on one background thread and then opens the system installer for it.
 * onStartCommand starts the download; a bound client passes its listener through LocalBinder.
 * Every progress event goes through report, which posts it to the main thread and reads the
 * listener only when it runs. Events posted while no listener is set are dropped, so a client
 * should bind before it calls Builder.build. The downloading flag is shared by the main and
 * download threads, and it makes a second start during a download do nothing.
 */
package com.elvitra.app.upgrade.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.util.Log
import androidx.core.content.FileProvider
import com.elvitra.app.upgrade.impl.OkHttpNetManager
import com.elvitra.app.upgrade.inter.IDownloadCallback
import com.elvitra.app.upgrade.utils.FileUtils
import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Downloads the new APK (resuming a partial download), reports the progress to the bound
 * listener and then opens the installer.
 */
class UpdateService : Service() {

    companion object {
        private const val TAG = "UpdateService"
        private const val KEY_URL = "url"
        private const val KEY_VERSION = "version"
        private const val APK_DIR = "apk"
    }

    private val binder = LocalBinder()
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * A single thread runs the downloads. The downloading flag also keeps a second start from
     * queuing one more.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()

    /**
     * Set through LocalBinder and read on the main thread inside report. Setting it to null only
     * stops later events from arriving.
     */
    @Volatile
    private var listener: UpdateProgressListener? = null

    /**
     * Set on the main thread in onStartCommand and cleared on the executor thread after the
     * download call returns.
     */
    @Volatile
    private var downloading = false

    override fun onBind(intent: Intent?): IBinder = binder

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val url = intent?.getStringExtra(KEY_URL)
        val version = intent?.getStringExtra(KEY_VERSION)
        // A missing or empty url reports an error and stops only this start id.
        if (url.isNullOrEmpty()) {
            report { it.error() }
            stopSelf(startId)
        } else if (!downloading) {
            downloading = true
            executor.execute { download(url, version) }
        }
        // The service is not restarted after its process is killed. The partial APK is resumed
        // only on the next explicit start.
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        super.onDestroy()
        executor.shutdown()
    }

    private fun download(url: String, version: String?) {
        report { it.start() }
        // getExternalFilesDir returns null when external storage is unavailable, so internal
        // storage is used instead.
        val dir = File(getExternalFilesDir(null) ?: filesDir, APK_DIR)
        // For example, version "2.1.0" gives upgrade_2.1.0.apk, and a null version gives
        // upgrade_.apk.
        val apk = File(dir, "upgrade_${version.orEmpty()}.apk")
        // A new version's download replaces older APKs; a partial download of this one is kept.
        if (!apk.exists()) FileUtils.deleteChildFile(dir)
        // This call blocks on the executor thread. Its progress callback runs there as well and is
        // re-posted to the main thread. A null result is treated as a failure.
        val path = OkHttpNetManager.getInstance().download(
            url,
            apk,
            IDownloadCallback { progress -> report { it.update(progress) } },
            TAG
        )
        // The flag is cleared before the outcome is reported, so a start made from a listener
        // callback can begin a new download.
        downloading = false
        if (path == null) {
            report { it.error() }
        } else {
            report { it.success() }
            // It is posted to the same handler after success, so the listener receives success
            // before the installer opens.
            mainHandler.post { install(File(path)) }
        }
        // stopSelf() without an id stops the service even when later starts have arrived.
        stopSelf()
    }

    private fun install(apk: File) {
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            val uri: Uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                FileProvider.getUriForFile(this, "$packageName.fileprovider", apk)
            } else {
                Uri.fromFile(apk)
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive")
            startActivity(intent)
        } catch (e: Exception) {
            // An installer that fails to open is only logged, and the listener has already been
            // told success.
            Log.e(TAG, "install failed: ${e.message}")
        }
    }

    private fun report(event: (UpdateProgressListener) -> Unit) {
        mainHandler.post { listener?.let(event) }
    }

    inner class LocalBinder : Binder() {
        fun setUpdateProgressListener(listener: UpdateProgressListener?) {
            this@UpdateService.listener = listener
        }
    }

    /**
     * Starts the download of [url] in UpdateService.
     */
    class Builder private constructor(private val url: String?, private val version: String?) {

        companion object {
            fun create(url: String?, version: String?): Builder = Builder(url, version)
        }

        /**
         * This actually starts the service and returns the same builder. A null url reaches
         * onStartCommand and is reported as an error.
         */
        fun build(context: Context): Builder {
            val intent = Intent(context, UpdateService::class.java)
            intent.putExtra(KEY_URL, url)
            intent.putExtra(KEY_VERSION, version)
            context.startService(intent)
            return this
        }
    }
}
