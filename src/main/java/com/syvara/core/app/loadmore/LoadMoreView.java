package com.syvara.core.app.loadmore;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;

import com.syvara.core.app.adapter.BaseViewHolder;

/**
 * The load-more footer of {@link com.syvara.core.app.adapter.BaseQuickAdapter}: holds the footer's
 * state and shows the part of its layout that belongs to that state.
 */
public abstract class LoadMoreView {

    /**
     * Idle: the last page finished loading (or none was asked for yet); nothing is shown.
     */
    public static final int STATUS_DEFAULT = 1;
    /**
     * A page was asked for and has not arrived yet.
     */
    public static final int STATUS_LOADING = 2;
    /**
     * The page asked for failed; no page is asked for again until the list is replaced.
     */
    public static final int STATUS_FAIL = 3;
    /**
     * There are no more pages.
     */
    public static final int STATUS_END = 4;

    private int mLoadMoreStatus = STATUS_DEFAULT;

    public void setLoadMoreStatus(int loadMoreStatus) {
        this.mLoadMoreStatus = loadMoreStatus;
    }

    public int getLoadMoreStatus() {
        return mLoadMoreStatus;
    }

    public void convert(BaseViewHolder holder) {
        holder.getView(getLoadingViewId()).setVisibility(
                mLoadMoreStatus == STATUS_LOADING ? android.view.View.VISIBLE : android.view.View.GONE);
        holder.getView(getLoadEndViewId()).setVisibility(
                mLoadMoreStatus == STATUS_END ? android.view.View.VISIBLE : android.view.View.GONE);
    }

    @LayoutRes
    public abstract int getLayoutId();

    @IdRes
    protected abstract int getLoadingViewId();

    @IdRes
    protected abstract int getLoadEndViewId();
}
