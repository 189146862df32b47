package com.syvara.core.weight;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * describe: 列表基础控件
 * A RecyclerView that starts with a vertical LinearLayoutManager (unless the layout names one) and
 * carries the listener that BaseSwipeRefreshLayout passes its pull-to-refresh to.
 */
public class BaseRecyclerView extends RecyclerView {

    private OnRecyclerScrollListener mOnRecyclerScrollListener;

    public BaseRecyclerView(@NonNull Context context) {
        super(context);
        initLayoutManager(context);
    }

    public BaseRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initLayoutManager(context);
    }

    public BaseRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayoutManager(context);
    }

    private void initLayoutManager(Context context) {
        if (getLayoutManager() == null) {
            setLayoutManager(new LinearLayoutManager(context));
        }
    }

    public void setOnRecyclerScrollListener(@Nullable OnRecyclerScrollListener listener) {
        this.mOnRecyclerScrollListener = listener;
    }

    @Nullable
    public OnRecyclerScrollListener getOnRecyclerScrollListener() {
        return mOnRecyclerScrollListener;
    }

    public interface OnRecyclerScrollListener {
        /**
         * The list was pulled down to refresh.
         */
        void onRefresh();
    }
}
