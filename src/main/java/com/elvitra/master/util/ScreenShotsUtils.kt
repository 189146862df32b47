package com.elvitra.master.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.widget.LinearLayout
import java.io.ByteArrayOutputStream

/**
 * Pictures of views, for sharing.
 */
object ScreenShotsUtils {

    /** Largest size, in KB, that [compressImage] aims for. */
    private const val MAX_SIZE_KB = 100

    /**
     * Draws the laid-out layout on a white background into a bitmap of its size.
     */
    @JvmStatic
    fun getLinearLayoutBitmap(linearLayout: LinearLayout): Bitmap {
        val bitmap = Bitmap.createBitmap(
            linearLayout.width.coerceAtLeast(1),
            linearLayout.height.coerceAtLeast(1),
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        linearLayout.draw(canvas)
        return bitmap
    }

    /**
     * Re-encodes the image as JPEG, lowering the quality in steps of 10 (down to 10) until it fits
     * in [MAX_SIZE_KB], and returns the decoded result.
     */
    @JvmStatic
    fun compressImage(image: Bitmap): Bitmap {
        val out = ByteArrayOutputStream()
        var quality = 100
        image.compress(Bitmap.CompressFormat.JPEG, quality, out)
        while (out.size() / 1024 > MAX_SIZE_KB && quality > 10) {
            out.reset()
            quality -= 10
            image.compress(Bitmap.CompressFormat.JPEG, quality, out)
        }
        val bytes = out.toByteArray()
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    }
}
