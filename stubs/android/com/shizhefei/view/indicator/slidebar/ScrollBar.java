/* Stand-in for com.shizhefei.view.indicator.slidebar.ScrollBar (ViewPagerIndicator by shizhefei): what marks the selected tab. */
package com.shizhefei.view.indicator.slidebar;

import android.graphics.Canvas;

public interface ScrollBar {
    /** Draws the mark for a tab spanning left..right in an indicator of the given height. */
    void draw(Canvas canvas, int left, int right, int height);
}
