/*
 * Lays the tabs out in a row with equal weight and keeps the selected one in mSelectedPosition,
 * which setSelectedItem updates after pushing the selected or normal look into every TabItemView.
 * Clicks go through a listener made per tab in setTabItemViews; a tap on the tab already selected
 * is ignored, any other selects it first and then notifies the listener. Each TabItemView is a
 * FrameLayout holding a centred icon-over-title column and a small dot laid over it.
 */
package com.syvara.core.weight;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * describe: 底部导航栏
 * A row of equally wide tabs (icon over title). One tab is selected at a time; tapping another
 * selects it and tells the OnTabItemSelectListener its position.
 */
public class BottomTabView extends LinearLayout {

    private final List<TabItemView> mTabItemViews = new ArrayList<>();
    private OnTabItemSelectListener mOnTabItemSelectListener;
    /**
     * -1 stands for no selection; it stays until setSelectedItem succeeds, so an empty tab list
     * keeps it.
     */
    private int mSelectedPosition = -1;

    public BottomTabView(@NonNull Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public BottomTabView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Replaces the tabs and selects the first one (without telling the listener).
     */
    public void setTabItemViews(List<TabItemView> tabItemViews) {
        // Old tab views are detached and forgotten before the new ones are copied in; the list is
        // copied, so later changes to the caller's list do not change the tabs.
        removeAllViews();
        mTabItemViews.clear();
        mTabItemViews.addAll(tabItemViews);
        mSelectedPosition = -1;
        for (int i = 0; i < mTabItemViews.size(); i++) {
            TabItemView tab = mTabItemViews.get(i);
            // Each listener captures its own index and compares it with mSelectedPosition as it is
            // at tap time.
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position == mSelectedPosition) {
                        return;
                    }
                    setSelectedItem(position);
                    if (mOnTabItemSelectListener != null) {
                        mOnTabItemSelectListener.onTabItemSelect(position);
                    }
                }
            });
            // Zero width with weight 1 splits the row evenly, e.g. four tabs in a 1080px row get
            // 270px each.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        if (!mTabItemViews.isEmpty()) {
            setSelectedItem(0);
        }
    }

    public void setOnTabItemSelectListener(@Nullable OnTabItemSelectListener listener) {
        this.mOnTabItemSelectListener = listener;
    }

    /**
     * Shows position as the selected tab; the listener is not called.
     */
    public void setSelectedItem(int position) {
        // Out-of-range positions are ignored and leave the current selection as it is.
        if (position < 0 || position >= mTabItemViews.size()) {
            return;
        }
        for (int i = 0; i < mTabItemViews.size(); i++) {
            mTabItemViews.get(i).setStatus(i == position);
        }
        mSelectedPosition = position;
    }

    public interface OnTabItemSelectListener {
        void onTabItemSelect(int position);
    }

    /**
     * One tab: icon and title in the normal or selected look, plus a red dot for unread news.
     */
    public static class TabItemView extends FrameLayout {

        /**
         * Colours are resolved from resources once here; icons stay resource ids and are set again
         * on each status change.
         */
        private final int mColorNormal;
        private final int mColorSelected;
        private final int mIconNormal;
        private final int mIconSelected;
        private final ImageView mIconView;
        private final TextView mTitleView;
        private final View mPointView;

        public TabItemView(Context context, String title, @ColorRes int colorNormal, @ColorRes int colorSelected,
                           @DrawableRes int iconNormal, @DrawableRes int iconSelected) {
            super(context);
            this.mColorNormal = ContextCompat.getColor(context, colorNormal);
            this.mColorSelected = ContextCompat.getColor(context, colorSelected);
            this.mIconNormal = iconNormal;
            this.mIconSelected = iconSelected;

            LinearLayout content = new LinearLayout(context);
            content.setOrientation(LinearLayout.VERTICAL);
            content.setGravity(Gravity.CENTER_HORIZONTAL);

            mIconView = new ImageView(context);
            content.addView(mIconView, new LinearLayout.LayoutParams(dp(24), dp(24)));

            mTitleView = new TextView(context);
            mTitleView.setText(title);
            mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            titleParams.topMargin = dp(2);
            content.addView(mTitleView, titleParams);

            addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(Color.parseColor("#FF6159"));
            mPointView = new View(context);
            mPointView.setBackground(dot);
            mPointView.setVisibility(GONE);
            // The dot starts at the top centre of the tab and the left margin moves it 14dp right,
            // so at 8dp wide it spans 10dp to 18dp right of centre, across the icon's right edge
            // at 12dp.
            LayoutParams pointParams = new LayoutParams(dp(8), dp(8), Gravity.CENTER_HORIZONTAL | Gravity.TOP);
            // Beside the top right corner of the 24dp icon.
            pointParams.leftMargin = dp(14);
            pointParams.topMargin = dp(6);
            addView(mPointView, pointParams);

            // Starts in the normal look so the icon is set even before any tab is selected.
            setStatus(false);
        }

        /**
         * Shows or hides the red dot.
         */
        public void setPoint(boolean show) {
            mPointView.setVisibility(show ? VISIBLE : GONE);
        }

        /**
         * Switches icon and title colour together; the dot is left as it is.
         */
        void setStatus(boolean selected) {
            mIconView.setImageResource(selected ? mIconSelected : mIconNormal);
            mTitleView.setTextColor(selected ? mColorSelected : mColorNormal);
        }

        private int dp(float value) {
            // Adds 0.5 before truncating to round to the nearest pixel, e.g. 2dp at density 2.75
            // is 5.5, which becomes 6.
            return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
        }
    }
}
