package com.elvitra.master.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.util.Base64
import com.syvara.core.utils.ToastUtils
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

    private fun saveToGallery(context: Context, bitmap: Bitmap?): Boolean {
        if (bitmap == null) return false
        val name = "IMG_" + System.currentTimeMillis()
        return try {
            MediaStore.Images.Media.insertImage(context.contentResolver, bitmap, name, name) != null
        } catch (e: Exception) {
            false
        }
    }

    private fun showResult(context: Context, saved: Boolean) {
        ToastUtils.showToast(context, if (saved) "图片已保存到相册" else "图片保存失败")
    }
}
