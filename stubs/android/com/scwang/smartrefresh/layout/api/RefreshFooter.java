/* Stand-in for com.scwang.smartrefresh.layout.api.RefreshFooter (SmartRefreshLayout v1): the view shown while loading more. */
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;

public interface RefreshFooter {
    View getView();

    void setPrimaryColors(int... colors);

    void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);

    /** Tells the footer whether all data is loaded; returns whether the footer shows it. */
    boolean setNoMoreData(boolean noMoreData);

    /** Tells the footer how the last load ended. */
    void onFinish(RefreshLayout refreshLayout, boolean success);
}
