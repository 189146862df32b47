package com.elvitra.master.util

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.util.Base64
import com.syvara.core.utils.ToastUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.URL

/**
 * Saves images that a web page hands over (as Base64 data or as an http address) to the gallery,
 * and tells the user how it went with a toast.
 */
object ImageBase64Utils {

    /**
     * data is the Base64 image, with or without a "data:image/...;base64," prefix.
     */
    fun saveBase64Image(context: Context, data: String?) {
        val bitmap = try {
            val base64 = data?.substringAfter("base64,") ?: ""
            val bytes = Base64.decode(base64, Base64.DEFAULT)
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        } catch (e: IllegalArgumentException) {
            null
        }
        showResult(context, saveToGallery(context, bitmap))
    }

    /**
     * Downloads the image at url on a background thread, then saves it.
     */
    fun saveNetWorkImage(context: Context, url: String?) {
        Thread {
            val bitmap = try {
                URL(url).openStream().use { BitmapFactory.decodeStream(it) }
            } catch (e: Exception) {
                null
            }
            val saved = saveToGallery(context, bitmap)
            Handler(Looper.getMainLooper()).post { showResult(context, saved) }
        }.start()
    }

    /**
     * Writes the image as a JPEG file into the shared Pictures folder and has the media scanner
     * add it to the gallery (the way the camera screen's snapshots are published).
     */
    private fun saveToGallery(context: Context, bitmap: Bitmap?): Boolean {
        if (bitmap == null) return false
        val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        val file = File(dir, "IMG_" + System.currentTimeMillis() + ".jpg")
        return try {
            if (!dir.exists() && !dir.mkdirs()) return false
            val written = FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
            if (written) {
                context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)))
            }
            written
        } catch (e: IOException) {
            false
        }
    }

    private fun showResult(context: Context, saved: Boolean) {
        ToastUtils.showToast(context, if (saved) "图片已保存到相册" else "图片保存失败")
    }
}
