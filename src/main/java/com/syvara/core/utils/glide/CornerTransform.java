/*
 * Glide bitmap transformation that centre-crops to the requested size and then rounds the corners,
 * with the radius converted once from dp to pixels. equals, hashCode and updateDiskCacheKey all
 * depend only on that pixel radius, so Glide treats transformations with the same radius as the
 * same and reuses their cached results.
 */
package com.syvara.core.utils.glide;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation: crops the image to the target size from its centre (as centerCrop does,
 * since this replaces the request's centerCrop) and rounds its corners. The radius is in dp.
 */
public class CornerTransform extends BitmapTransformation {

    private static final String ID = "com.syvara.core.utils.glide.CornerTransform";
    private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));

    private final int mRadiusPx;

    public CornerTransform(Context context, float radius) {
        // E.g. 8dp at density 2.75 gives 22px; a radius that rounds to 0 or below makes transform
        // skip the rounding step.
        this.mRadiusPx = Math.round(radius * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        if (mRadiusPx <= 0) {
            return cropped;
        }
        Bitmap rounded = TransformationUtils.roundedCorners(pool, cropped, mRadiusPx);
        // The intermediate crop goes back to the pool only when it is a new bitmap, distinct both
        // from the input, which Glide owns, and from the result being returned.
        if (cropped != toTransform && rounded != cropped) {
            pool.put(cropped);
        }
        return rounded;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CornerTransform && ((CornerTransform) o).mRadiusPx == mRadiusPx;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 + mRadiusPx;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        messageDigest.update(ByteBuffer.allocate(4).putInt(mRadiusPx).array());
    }
}
