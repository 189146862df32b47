/*
 * Stand-in for com.lihang.ShadowLayout (lihangleo2/ShadowLayout), which no registry here serves: a
 * FrameLayout that draws a white rounded card with a soft shadow behind its children, inset by the
 * shadow's width. Disabled, the shadow is lighter.
 */
package com.lihang;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ShadowLayout extends FrameLayout {

    private static final int SHADOW_COLOR = 0x2A000000;
    private static final int DISABLED_SHADOW_COLOR = 0x12000000;

    private final Paint cardPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF card = new RectF();
    private final float shadowRadius;
    private final float cornerRadius;

    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Shadow and corner sizes are fixed here at 5 and 8 dp, and no custom attribute is read
        // from attrs, unlike the library's ShadowLayout, which takes them from its XML attributes.
        float density = getResources().getDisplayMetrics().density;
        shadowRadius = 5 * density;
        cornerRadius = 8 * density;
        int inset = (int) shadowRadius;
        setPadding(getPaddingLeft() + inset, getPaddingTop() + inset, getPaddingRight() + inset, getPaddingBottom() + inset);
        setWillNotDraw(false);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        cardPaint.setColor(Color.WHITE);
        cardPaint.setShadowLayer(shadowRadius, 0, shadowRadius / 3, SHADOW_COLOR);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        cardPaint.setShadowLayer(shadowRadius, 0, shadowRadius / 3, enabled ? SHADOW_COLOR : DISABLED_SHADOW_COLOR);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        card.set(shadowRadius, shadowRadius, getWidth() - shadowRadius, getHeight() - shadowRadius);
        canvas.drawRoundRect(card, cornerRadius, cornerRadius, cardPaint);
        super.onDraw(canvas);
    }
}
