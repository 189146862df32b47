package com.syvara.core.app.adapter.delegate;

import android.util.SparseIntArray;

import androidx.annotation.LayoutRes;

import java.util.List;

/**
 * Chooses a view type per item for {@link com.syvara.core.app.adapter.BaseQuickAdapter} and maps
 * each registered type to its item layout.
 */
public abstract class MultiTypeDelegate<T> {

    /**
     * Layout id given for a type that was never registered.
     */
    public static final int TYPE_NOT_FOUND = -404;

    private final SparseIntArray mLayouts = new SparseIntArray();

    public MultiTypeDelegate() {
    }

    public final int getDefItemViewType(List<T> data, int position) {
        return getItemType(data.get(position));
    }

    protected abstract int getItemType(T entity);

    @LayoutRes
    public final int getLayoutId(int viewType) {
        return mLayouts.get(viewType, TYPE_NOT_FOUND);
    }

    /**
     * A later call for the same type replaces its layout.
     */
    public MultiTypeDelegate<T> registerItemType(int type, @LayoutRes int layoutResId) {
        mLayouts.put(type, layoutResId);
        return this;
    }
}
