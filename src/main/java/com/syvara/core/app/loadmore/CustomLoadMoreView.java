package com.syvara.core.app.loadmore;

import com.syvara.core.R;

/**
 * The app's load-more footer: a spinner with "loading" text while a page loads and a "no more"
 * line at the end (core_view_load_more).
 */
public class CustomLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.core_view_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.core_load_more_loading_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.core_load_more_end_view;
    }
}
