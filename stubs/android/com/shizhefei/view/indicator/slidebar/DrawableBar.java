/*
 * Stand-in for com.shizhefei.view.indicator.slidebar.DrawableBar (ViewPagerIndicator by shizhefei):
 * a drawable centred at the bottom of the selected tab, at its own size (the tab's width and 3 dp
 * when it has none).
 */
package com.shizhefei.view.indicator.slidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

public class DrawableBar implements ScrollBar {

    private final Drawable drawable;
    private final int defaultHeight;

    public DrawableBar(Context context, int drawableId) {
        drawable = ContextCompat.getDrawable(context, drawableId);
        defaultHeight = (int) (3 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void draw(Canvas canvas, int left, int right, int height) {
        if (drawable == null) {
            return;
        }
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : right - left;
        int barHeight = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : defaultHeight;
        int x = left + (right - left - width) / 2;
        drawable.setBounds(x, height - barHeight, x + width, height);
        drawable.draw(canvas);
    }
}
