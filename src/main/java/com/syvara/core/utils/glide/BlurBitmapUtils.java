/*
 * Produces a blurred version of a bitmap. The source is first scaled to the requested size, then
 * run through RenderScript's intrinsic Gaussian blur, and the result comes back as a new bitmap.
 * The singleton holds no state, and each call builds and tears down its own RenderScript context.
 */
package com.syvara.core.utils.glide;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

/**
 * <pre>
 *     desc   : 背景虚化处理
 *     remark : 仅Android 17以上有效
 * </pre>
 */

public class BlurBitmapUtils {
    //单例模式
    private static BlurBitmapUtils sInstance;

    private BlurBitmapUtils() {
    }

    /**
     * Lazily creates the shared instance with double-checked locking. The inner null check stops
     * two threads that both passed the outer check from each creating an instance.
     */
    public static BlurBitmapUtils instance() {
        if (sInstance == null) {
            synchronized (BlurBitmapUtils.class) {
                if (sInstance == null) {
                    sInstance = new BlurBitmapUtils();
                }
            }
        }
        return sInstance;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public Bitmap blurBitmap(Context mContext, Bitmap sentBitmap, float radius, int width, int height) {

        // Scaling happens before the blur, so the blur works on width x height pixels. Passing
        // false for filter selects nearest-neighbour sampling.
        Bitmap mInputBitmap = Bitmap.createScaledBitmap(sentBitmap, width, height, false);
        Bitmap mOutputBitmap = Bitmap.createBitmap(mInputBitmap);


        final RenderScript mRenderScript = RenderScript.create(mContext);
        final ScriptIntrinsicBlur mBlurScript = ScriptIntrinsicBlur.create(mRenderScript, Element.U8_4(mRenderScript));

        final Allocation mInAllocation = Allocation.createFromBitmap(mRenderScript, mInputBitmap);
        final Allocation mOutAllocation = Allocation.createFromBitmap(mRenderScript, mOutputBitmap);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // ScriptIntrinsicBlur accepts radii above 0 and up to 25. A value outside that range
            // makes setRadius throw.
            mBlurScript.setRadius(radius);
        }

        mBlurScript.setInput(mInAllocation);
        mBlurScript.forEach(mOutAllocation);

        // Copies the blurred pixels back into the output bitmap. This must happen before the
        // allocations are destroyed below, since destroy releases their native memory.
        mOutAllocation.copyTo(mOutputBitmap);

        mInAllocation.destroy();
        mOutAllocation.destroy();
        mBlurScript.destroy();
        mRenderScript.destroy();

        return mOutputBitmap;
    }
}
