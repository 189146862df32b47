/*
 * Clips the image to the view's rectangle with rounded corners. onSizeChanged rebuilds the outline
 * from the current bounds and a radius converted to pixels. onDraw clips to that outline around
 * the normal image drawing and restores the canvas afterwards.
 */
package com.syvara.core.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * describe: 圆角图片
 * An ImageView that shows its image with rounded corners (4dp radius).
 */
public class CoreRoundedImageView extends AppCompatImageView {

    private static final float CORNER_RADIUS_DP = 4f;

    private final Path mClipPath = new Path();
    private final RectF mBounds = new RectF();

    public CoreRoundedImageView(@NonNull Context context) {
        super(context);
    }

    public CoreRoundedImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CoreRoundedImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The dp value is scaled by the screen density, so at density 2.0 the corners get an 8 px
        // radius.
        float radius = CORNER_RADIUS_DP * getResources().getDisplayMetrics().density;
        mBounds.set(0, 0, w, h);
        // Reset drops the outline for the previous size; without it each resize would add another
        // rectangle to the path.
        mClipPath.reset();
        mClipPath.addRoundRect(mBounds, radius, radius, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int save = canvas.save();
        // The clip is taken inside a save and undone by the restore below, so only the image
        // drawing is cut.
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
