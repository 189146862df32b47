/*
 * Arranges children in rows that wrap. onMeasure walks the visible children to find the widest row
 * and the total of the row heights. onLayout repeats the same walk to place each child, so the two
 * passes must keep the same wrapping rule. Children always carry MarginLayoutParams, enforced by
 * the layout-params overrides, and margins count as part of each child's width and height. With an
 * adapter set, populate clears all children and creates one view per item each time the adapter
 * notifies, binding item clicks as it goes.
 */
package com.syvara.core.weight.flowlayout;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * describe: 流式布局
 * Lays its children out left to right and starts a new line when the next child does not fit,
 * with a 5dp gap between children and between lines (plus the children's own margins).
 * Children come from addView or from an adapter, whose views are made again when it notifies a
 * change.
 */
public class FlowLayout extends ViewGroup {

    private static final float SPACING_DP = 5f;

    /**
     * Pixel gap used both between children on a line and between lines.
     */
    private final int mSpacing;
    private BaseAdapter mAdapter;
    private OnItemClickListener mOnItemClickListener;

    /**
     * Both a change and an invalidation rebuild every child from scratch; no item view is reused.
     */
    private final DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            populate();
        }

        @Override
        public void onInvalidated() {
            populate();
        }
    };

    public FlowLayout(@NonNull Context context) {
        this(context, null);
    }

    public FlowLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Rounded to the nearest pixel: at density 1.5 this is (int) (7.5 + 0.5) = 8.
        mSpacing = (int) (SPACING_DP * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // With an unspecified width the limit is never reached, so every child stays on one line.
        int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : widthSize - getPaddingLeft() - getPaddingRight();

        int lineWidth = 0;
        int lineHeight = 0;
        int widest = 0;
        int totalHeight = 0;
        boolean lineEmpty = true;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // widthUsed is zero, so each child may take the full width less padding; wrapping is
            // decided afterwards, not from the space left on the line.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // An empty line always takes the child, so a child wider than the line gets a line of
            // its own and overflows. Example: limit 100, gap 8, line at 60, child 40: 60 + 8 + 40
            // = 108 > 100, so the child wraps.
            if (!lineEmpty && lineWidth + mSpacing + childWidth > maxLineWidth) {
                widest = Math.max(widest, lineWidth);
                // The gap is added below each finished line; the last line, added after the loop,
                // gets no gap under it.
                totalHeight += lineHeight + mSpacing;
                lineWidth = 0;
                lineHeight = 0;
                lineEmpty = true;
            }
            lineWidth += (lineEmpty ? 0 : mSpacing) + childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
            lineEmpty = false;
        }
        widest = Math.max(widest, lineWidth);
        totalHeight += lineHeight;

        int width = widest + getPaddingLeft() + getPaddingRight();
        int height = totalHeight + getPaddingTop() + getPaddingBottom();
        // resolveSize keeps the wanted size under an AT_MOST limit and replaces it with the given
        // size under EXACTLY.
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Measured from this view's left edge, because children are placed in the view's own
        // coordinates.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        boolean lineEmpty = true;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            int start = lineEmpty ? x : x + mSpacing;
            // Mirrors the wrap test in onMeasure: start already includes the gap, and an empty
            // line never wraps.
            if (!lineEmpty && start + childWidth > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + mSpacing;
                lineHeight = 0;
                start = x;
            }
            // Margins shift the child inside its slot, while x moves past the whole slot, margins
            // included.
            int left = start + lp.leftMargin;
            int top = y + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x = start + childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
            lineEmpty = false;
        }
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Rejecting other types makes addView convert them through generateLayoutParams, so the
        // casts in onMeasure and onLayout hold.
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        if (p instanceof MarginLayoutParams) {
            return new MarginLayoutParams((MarginLayoutParams) p);
        }
        // Plain params keep their width and height and get zero margins.
        return new MarginLayoutParams(p);
    }

    /**
     * Replaces the children with one view per adapter item.
     */
    public void setAdapter(@Nullable BaseAdapter adapter) {
        // The old adapter is unregistered first, so it can no longer rebuild this layout after
        // being replaced.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataSetObserver);
        }
        // Also runs for a null adapter, which just leaves the layout empty.
        populate();
    }

    @Nullable
    public BaseAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * Taps on the adapter's item views are reported with their position. Children added with
     * addView are not clickable through it.
     */
    public void setOnItemClickListener(@Nullable OnItemClickListener listener) {
        mOnItemClickListener = listener;
        // Child indices serve as positions; they match item positions because populate adds one
        // view per item, in item order.
        if (mAdapter != null) {
            for (int i = 0; i < getChildCount(); i++) {
                // Clearing also resets clickable, because setting an OnClickListener makes a view
                // clickable.
                if (listener == null) {
                    getChildAt(i).setOnClickListener(null);
                    getChildAt(i).setClickable(false);
                }
                bindClick(getChildAt(i), i);
            }
        }
    }

    private void populate() {
        removeAllViews();
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            // No convertView is passed, so the adapter builds every item view anew.
            View child = mAdapter.getView(i, null, this);
            bindClick(child, i);
            addView(child);
        }
    }

    private void bindClick(View child, final int position) {
        // Without a listener the item views stay unclickable, so taps reach the parent.
        if (mOnItemClickListener == null) {
            return;
        }
        child.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked again at tap time because the listener can be cleared after the view was
                // bound.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(FlowLayout.this, v, position);
                }
            }
        });
    }

    public interface OnItemClickListener {
        void onItemClick(ViewGroup parent, View v, int position);
    }
}
