/*
 * A horizontal RadioGroup that wraps its children onto new rows when a row would pass its own
 * width. onMeasure lets the superclass measure one row, then adds a child height plus nextMargin
 * for each wrap. onLayout repeats the running-width test to place each child, so the two passes
 * must agree on where rows break for the children to fit the measured height. nextMargin comes
 * from the first autoRadio attribute and defaults to 20 px.
 */
package com.elvitra.master.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RadioGroup;

import com.elvitra.master.R;

/**
 * 可自动换行的RadioGroup
 */
public class AutoNextRadioGroup extends RadioGroup {
    private static final String TAG = "AutoNextRadioGroup";

    /**
     * The vertical gap added between rows, in pixels; it is truncated to int when row heights are
     * summed.
     */
    private float nextMargin = 20;  // 换行的间距

    private Context mContext;

    public AutoNextRadioGroup(Context context) {
        super(context);
        initialize(context);
    }

    public AutoNextRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);

        TypedArray typedArraySendPackage = context.obtainStyledAttributes(attrs, R.styleable.autoRadio);
        // Index 0 is the first attribute in R.styleable.autoRadio; when it is absent, the 20 px
        // default stays.
        nextMargin = typedArraySendPackage.getDimension(0, 20);
        typedArraySendPackage.recycle();
    }

    private void initialize(Context context) {
        this.mContext = context;
        // Set to horizontal so the superclass measures a single row, whose height onMeasure then
        // grows.
        setOrientation(HORIZONTAL);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();
        int childCount = getChildCount();

        int prepareRight = 0;

        int src_height = getMeasuredHeight();
        Log.e(TAG, "src_height: " + src_height );
        // This sum counts measured widths only, while onLayout also adds the left and right
        // margins.
        for (int i = 0; i < childCount; ++i) {
            View chip = getChildAt(i);

            //父View给子View指定宽高
            measureChildWithMargins(chip, widthMeasureSpec, 0, heightMeasureSpec, 0);

            int chipWidth = chip.getMeasuredWidth();
            int chipHeight = chip.getMeasuredHeight();

            // With width 300 and 120px chips the sum runs 120, 240, then 360. Because 360 > 300,
            // one row is added and the sum restarts at the wrapped chip's width.
            prepareRight = prepareRight + chipWidth;

            Log.e(TAG, "prepareRight: " + prepareRight );

            // 控件总宽度超过父布局宽度，就换行
            if (prepareRight > width) {
                // The wrapped child's own height sets the added height. A child wider than the
                // group wraps even when it is first, adding a row.
                src_height = (int) (src_height + (chipHeight + nextMargin));
                prepareRight = chipWidth;
            }
        }

        Log.e(TAG, "dst_height: " + src_height );
        //设置ViewGroup自己的宽高(如果子View有wrap_content等属性需要重写)
        setMeasuredDimension(width,src_height);
    }


    /**
     * Places each child at a running x position that includes its margins. When the sum passes the
     * measured width, it moves to a new row at x 0.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        Log.e(TAG, "width: " + width +" height: " + height);

        int childCount = getChildCount();
        int curWidth = 0;
        int curHeight = 0;
        for (int i = 0; i < childCount; ++i) {
            View child = getChildAt(i);

            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            int leftMargin = ((MarginLayoutParams)child.getLayoutParams()).leftMargin;
            int rightMargin = ((MarginLayoutParams)child.getLayoutParams()).rightMargin;
            int topMargin = ((MarginLayoutParams)child.getLayoutParams()).topMargin;
            int left_margin = curWidth + leftMargin;
            int left = left_margin;
            int top = 0;
            int right = left + childWidth;
            int bottom = top + childHeight;

            curWidth = curWidth + childWidth + leftMargin + rightMargin;

            int prepareRight = curWidth;

            Log.e(TAG, "prepareRight: " + prepareRight );
            // 控件总宽度超过父布局宽度，就换行
            if (prepareRight > width) {
                curHeight = (int) (curHeight + (childHeight + nextMargin));
                // The new row continues after this child and its right margin; its left margin is
                // dropped because left is 0.
                curWidth = childWidth + rightMargin;
                left = 0;
                top = topMargin + curHeight;
                right = left + childWidth;
                bottom = top + childHeight;
                child.layout(left, top, right, bottom);
            } else {
                top = topMargin + curHeight;
                bottom = top + childHeight;
                child.layout(left_margin, top, right, bottom);
            }
        }
    }

}
