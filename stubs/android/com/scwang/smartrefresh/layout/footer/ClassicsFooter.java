/*
 * Stand-in for com.scwang.smartrefresh.layout.footer.ClassicsFooter (SmartRefreshLayout v1): a
 * small progress circle and a line of text at the bottom of the layout. The texts are the static
 * REFRESH_FOOTER_* fields, shared by every footer.
 */
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

public class ClassicsFooter extends LinearLayout implements RefreshFooter {

    public static String REFRESH_FOOTER_PULLING = "上拉加载更多";
    /**
     * Never shown in this stub, whose states have no pulling or release step; the real footer
     * switches to it once an upward pull passes the trigger distance.
     */
    public static String REFRESH_FOOTER_RELEASE = "释放立即加载";
    public static String REFRESH_FOOTER_REFRESHING = "正在刷新...";
    public static String REFRESH_FOOTER_LOADING = "正在加载...";
    public static String REFRESH_FOOTER_FINISH = "加载完成";
    public static String REFRESH_FOOTER_FAILED = "加载失败";
    public static String REFRESH_FOOTER_NOTHING = "没有更多数据了";

    private final ProgressBar progress;
    private final TextView title;
    private boolean noMoreData;

    public ClassicsFooter(Context context) {
        this(context, null);
    }

    public ClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (12 * density);
        setPadding(0, pad, 0, pad);
        setBackgroundColor(Color.WHITE);
        progress = new ProgressBar(context);
        progress.setIndeterminate(true);
        int size = (int) (20 * density);
        LayoutParams lp = new LayoutParams(size, size);
        lp.rightMargin = (int) (10 * density);
        addView(progress, lp);
        title = new TextView(context);
        title.setTextColor(Color.parseColor("#666666"));
        title.setTextSize(14);
        title.setText(REFRESH_FOOTER_PULLING);
        addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** Sets the size of the progress circle, in dp. */
    public ClassicsFooter setDrawableSize(float dp) {
        int size = (int) (dp * getResources().getDisplayMetrics().density);
        LayoutParams lp = (LayoutParams) progress.getLayoutParams();
        lp.width = size;
        lp.height = size;
        progress.setLayoutParams(lp);
        return this;
    }

    @Override
    public View getView() {
        return this;
    }

    /** The footer slides in over the content in its own colours, so the layout's are not used. */
    @Override
    public void setPrimaryColors(int... colors) {
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        if (noMoreData) {
            return;
        }
        // A drag leaves the text unchanged here, because no state marks the pull; the real footer
        // shows the pulling text during the drag.
        if (newState == RefreshState.Loading) {
            progress.setVisibility(VISIBLE);
            title.setText(REFRESH_FOOTER_LOADING);
        } else if (newState == RefreshState.Refreshing) {
            progress.setVisibility(GONE);
            title.setText(REFRESH_FOOTER_REFRESHING);
        }
    }

    @Override
    public void onFinish(RefreshLayout refreshLayout, boolean success) {
        if (!noMoreData) {
            progress.setVisibility(GONE);
            title.setText(success ? REFRESH_FOOTER_FINISH : REFRESH_FOOTER_FAILED);
        }
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        progress.setVisibility(GONE);
        title.setText(noMoreData ? REFRESH_FOOTER_NOTHING : REFRESH_FOOTER_PULLING);
        return true;
    }
}
