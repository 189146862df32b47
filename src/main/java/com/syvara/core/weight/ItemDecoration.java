package com.syvara.core.weight;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * describe: 列表间距
 * Gives every row the same spacing, in pixels, on each side: ItemDecoration(0, 0, space, 0)
 * leaves space below each row.
 */
public class ItemDecoration extends RecyclerView.ItemDecoration {

    private final int mLeft;
    private final int mTop;
    private final int mBottom;
    private final int mRight;

    public ItemDecoration(int left, int top, int bottom, int right) {
        this.mLeft = left;
        this.mTop = top;
        this.mBottom = bottom;
        this.mRight = right;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        outRect.set(mLeft, mTop, mRight, mBottom);
    }
}
