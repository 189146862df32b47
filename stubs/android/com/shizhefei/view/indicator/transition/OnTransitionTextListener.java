/*
 * Stand-in for com.shizhefei.view.indicator.transition.OnTransitionTextListener (ViewPagerIndicator
 * by shizhefei): gives a TextView tab the selected or unselected text size.
 */
package com.shizhefei.view.indicator.transition;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.shizhefei.view.indicator.Indicator;

public class OnTransitionTextListener implements Indicator.OnTransitionListener {

    private boolean hasSize;
    private float selectSize;
    private float unSelectSize;

    public OnTransitionTextListener() {
    }

    /** Sizes from dimension resources (selected, unselected). */
    public OnTransitionTextListener setSizeId(Context context, int selectSizeId, int unSelectSizeId) {
        selectSize = context.getResources().getDimension(selectSizeId);
        unSelectSize = context.getResources().getDimension(unSelectSizeId);
        hasSize = true;
        return this;
    }

    /** The tab's TextView: the tab itself when it is one. */
    public TextView getTextView(View tabItemView, int position) {
        return tabItemView instanceof TextView ? (TextView) tabItemView : null;
    }

    @Override
    public void onTransition(View view, int position, float selectPercent) {
        TextView textView = getTextView(view, position);
        if (textView != null && hasSize) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, unSelectSize + (selectSize - unSelectSize) * selectPercent);
        }
    }
}
