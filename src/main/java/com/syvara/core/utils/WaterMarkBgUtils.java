/*
 * Makes a Drawable that tiles a text over a rotated grid and sets it as a view's background,
 * sizing the text in sp from the activity's display metrics. The drawable draws nothing for empty
 * text or empty bounds, and alpha and colour filter both go to its single Paint.
 */
package com.syvara.core.utils;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;

/**
 * Text watermarks.
 */
public class WaterMarkBgUtils {

    /**
     * Black with an alpha of 0x1A out of 0xFF, about 10%, so the text stays faint over any
     * content.
     */
    private static final int TEXT_COLOR = 0x1A000000;
    private static final float TEXT_SIZE_SP = 14f;
    private static final float ROTATION = -30f;

    /**
     * Makes target's background a light, tilted, repeated text (e.g. the user's name and phone
     * tail), drawn over a transparent ground.
     */
    public static void setWaterMarkTextBg(Activity activity, View target, String text) {
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP,
                activity.getResources().getDisplayMetrics());
        target.setBackground(new WaterMarkDrawable(text, textSize));
    }

    private static class WaterMarkDrawable extends Drawable {

        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final String mText;

        WaterMarkDrawable(String text, float textSize) {
            mText = text == null ? "" : text;
            mPaint.setColor(TEXT_COLOR);
            mPaint.setTextSize(textSize);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            if (mText.isEmpty() || bounds.isEmpty()) {
                return;
            }
            float textWidth = mPaint.measureText(mText);
            // Columns are the text width plus three text heights apart and rows six text heights
            // apart; with 14sp at density 2 (28px) and a text 100px wide, stepX is 184 and stepY
            // is 168.
            float stepX = textWidth + mPaint.getTextSize() * 3;
            float stepY = mPaint.getTextSize() * 6;
            // The tilted grid is drawn over the diagonal so the corners are covered too.
            int diagonal = (int) Math.hypot(bounds.width(), bounds.height());
            canvas.save();
            canvas.rotate(ROTATION, bounds.centerX(), bounds.centerY());
            float left = bounds.centerX() - diagonal;
            float right = bounds.centerX() + diagonal;
            float top = bounds.centerY() - diagonal;
            float bottom = bounds.centerY() + diagonal;
            int row = 0;
            for (float y = top; y < bottom; y += stepY, row++) {
                // Odd rows start half a column step to the right, giving a staggered brick
                // pattern.
                float offset = (row % 2) * stepX / 2;
                for (float x = left + offset; x < right; x += stepX) {
                    canvas.drawText(mText, x, y, mPaint);
                }
            }
            // Undoes the rotation so later drawing on the same canvas is not tilted.
            canvas.restore();
        }

        @Override
        public void setAlpha(int alpha) {
            mPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            mPaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Translucent because only faint text is drawn over a transparent ground.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
