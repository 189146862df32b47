/*
 * Draws the image clipped to a circle. Each size change rebuilds a circular path centred in the
 * view. Every draw clips the canvas to that path before the normal image drawing runs, then
 * restores the canvas.
 */
package com.syvara.core.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * describe: 圆形图片
 * An ImageView that shows its image cut to the largest circle centred in the view.
 */
public class CoreCircleImageView extends AppCompatImageView {

    /**
     * Kept in a field and refilled on resize, so no Path is allocated on each frame.
     */
    private final Path mClipPath = new Path();

    public CoreCircleImageView(@NonNull Context context) {
        super(context);
    }

    public CoreCircleImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CoreCircleImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mClipPath.reset();
        // The radius is half the shorter side, so a 200x100 view gets centre (100, 50) and radius
        // 50. The reset above stops circles from earlier sizes from piling up.
        mClipPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int save = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        // Restoring to the saved count removes the clip, so it does not affect anything drawn on
        // this canvas afterwards.
        canvas.restoreToCount(save);
    }
}
