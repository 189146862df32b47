/*
 * A SwipeRefreshLayout that builds its own full-size BaseRecyclerView child at construction and
 * forwards each pull-to-refresh to that list's scroll listener. Callers reach the list through
 * getBaseRecyclerView to set that listener.
 */
package com.syvara.core.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * describe: 下拉刷新样式
 */
public class BaseSwipeRefreshLayout extends SwipeRefreshLayout {

    private BaseRecyclerView mBaseRecyclerView;

    /**
     * The scroll listener is looked up on every refresh, so one set after construction is still
     * used; with none set, the refresh does nothing here.
     */
    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            if (mBaseRecyclerView != null && mBaseRecyclerView.getOnRecyclerScrollListener() != null) {
                mBaseRecyclerView.getOnRecyclerScrollListener().onRefresh();
            }
        }
    };

    public BaseSwipeRefreshLayout(@NonNull Context context) {
        super(context);
        initView();
    }

    public BaseSwipeRefreshLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Both constructors call this, so the list exists before any getter call.
     */
    private void initView() {
        mBaseRecyclerView = new BaseRecyclerView(getContext());
        //去掉阴影边界
        mBaseRecyclerView.setFadingEdgeLength(0);
        //去掉EdgeEffect
        mBaseRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        addView(mBaseRecyclerView, layoutParams);

        // A later outside setOnRefreshListener call would replace this and cut the link to the
        // list.
        setOnRefreshListener(mOnRefreshListener);
    }

    public BaseRecyclerView getBaseRecyclerView() {
        return mBaseRecyclerView;
    }
}
