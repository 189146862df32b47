/* Stand-in for com.scwang.smartrefresh.layout.constant.RefreshState (SmartRefreshLayout v1): what the layout is doing. */
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None,
    Refreshing,
    Loading
}
