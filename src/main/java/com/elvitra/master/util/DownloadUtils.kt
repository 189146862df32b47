package com.elvitra.master.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.content.FileProvider
import com.syvara.core.utils.GLog
import com.elvitra.master.data.bean.UpgradeDataBean
import com.elvitra.master.http.RetrofitHttp
import java.io.File

/**
 * Downloads the new APK of an upgrade (data.downloadUrl, saved as data.apkName in
 * FileUtil.apkPath) as soon as it is made, and opens the system installer on it when done.
 */
class DownloadUtils(private val context: Context, private val data: UpgradeDataBean) {

    init {
        download()
    }

    private fun download() {
        val url = data.downloadUrl
        if (url.isNullOrEmpty()) return
        val fileName = data.apkName ?: File(Uri.parse(url).path ?: "").name
        // Each upgrade gets a new file name, so the download starts from the beginning.
        RetrofitHttp().downloadAPk(0L, url, fileName, object : RetrofitHttp.DownloadCallBack {
            override fun onSuccess(apkUrl: String) {
                installApk(File(apkUrl))
            }

            override fun onProgress(progress: Int) {
                GLog.d("apk download $progress%")
            }

            override fun onError(msg: String) {
                GLog.e("apk download failed: $msg")
            }
        })
    }

    private fun installApk(apk: File) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            FileProvider.getUriForFile(context, context.packageName + ".fileprovider", apk)
        } else {
            Uri.fromFile(apk)
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive")
        context.startActivity(intent)
    }
}
