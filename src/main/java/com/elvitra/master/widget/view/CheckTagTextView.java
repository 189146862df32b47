/*
 * A plain AppCompat TextView that carries a public check flag.
 */
package com.elvitra.master.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * 可标记选中状态的TextView视图
 */
public class CheckTagTextView extends AppCompatTextView {
    /**
     * Nothing here reads or writes isCheck, and it changes no drawing or state, so callers set and
     * read it themselves.
     */
    public boolean isCheck;

    public CheckTagTextView(Context context) {
        super(context);

    }

    public CheckTagTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckTagTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


}
