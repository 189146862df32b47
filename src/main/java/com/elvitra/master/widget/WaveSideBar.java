/*
 * Lays the letters out as equal rows in one column at the right edge, with the rows shrunk and
 * centred to fit the height. A touch maps the finger's y to a row index, which drives both the
 * listener and the drawing: mSelected marks the touched row, mTouchY holds the finger, and onDraw
 * moves each letter out by its distance from the finger. Lifting or cancelling the touch clears
 * the selection, which flattens the bar again.
 */
package com.elvitra.master.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Vertical letter index bar. Touching or sliding over it reports the letter under the finger
 * (once per change); while touched, the letters near the finger bulge out to the left and the
 * chosen one is drawn larger in the accent colour.
 */
public class WaveSideBar extends View {
    private static final int TEXT_COLOR = Color.parseColor("#666666");
    private static final int SELECTED_COLOR = Color.parseColor("#3786FE");
    /**
     * Letters within this many rows of the finger move out, the nearer the further.
     */
    private static final float WAVE_ROWS = 3f;

    /**
     * Default letters; setLetters stores the given list itself, and getLetters returns that same
     * instance.
     */
    private List<String> mLetters = new ArrayList<>(Arrays.asList(
            "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q",
            "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"));
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mTextSize;
    private final float mRowHeight;
    private final float mWaveOffset;
    /**
     * Index of the touched row, or -1 while the bar is not touched; the wave is drawn only when it
     * is 0 or more.
     */
    private int mSelected = -1;
    /**
     * Last touch y in view coordinates; the wave is centred on it rather than on the selected row,
     * so it follows the finger smoothly within a row.
     */
    private float mTouchY;
    private OnTouchLetterChangeListener mListener;

    public WaveSideBar(Context context) {
        this(context, null);
    }

    public WaveSideBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveSideBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
        mRowHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, getResources().getDisplayMetrics());
        mWaveOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public List<String> getLetters() {
        return mLetters;
    }

    public void setLetters(List<String> letters) {
        mLetters = letters == null ? new ArrayList<>() : letters;
        // The old index may not exist in the new list, so the selection is cleared; the measured
        // height depends on the letter count, hence the new layout pass.
        mSelected = -1;
        requestLayout();
        invalidate();
    }

    public void setOnTouchLetterChangeListener(OnTouchLetterChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Room for one letter column of row width, plus the furthest a letter can move out.
        int width = (int) (mRowHeight + mWaveOffset + getPaddingLeft() + getPaddingRight());
        int height = (int) (mRowHeight * mLetters.size()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    /**
     * Rows are a fixed height, shrunk when the view is too short for all letters, and centred.
     */
    private float rowHeight() {
        int available = getHeight() - getPaddingTop() - getPaddingBottom();
        if (mLetters.isEmpty()) {
            // An empty list would divide by zero below, so the fixed height is returned instead.
            return mRowHeight;
        }
        // For example, 27 letters in 360 px of room with an 18 px fixed row give min(18, 13.3) =
        // 13.3 px per row.
        return Math.min(mRowHeight, available / (float) mLetters.size());
    }

    private float firstRowTop() {
        int available = getHeight() - getPaddingTop() - getPaddingBottom();
        // Any height left over is split above and below; 600 px of room holding 27 rows of 18 px
        // leaves 57 px above the first row.
        return getPaddingTop() + (available - rowHeight() * mLetters.size()) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float row = rowHeight();
        float top = firstRowTop();
        // Letters are centred in the rightmost column of fixed row width, so the room the wave
        // uses lies to their left.
        float centerX = getWidth() - getPaddingRight() - mRowHeight / 2f;
        for (int i = 0; i < mLetters.size(); i++) {
            float rowCenter = top + row * (i + 0.5f);
            float x = centerX;
            if (mSelected >= 0) {
                float distance = Math.abs(rowCenter - mTouchY) / row;
                if (distance < WAVE_ROWS) {
                    // Cosine of the distance scaled to a quarter turn: a letter 0 rows away moves
                    // the full offset, 1.5 rows away about 71% of it, and 3 or more rows away not
                    // at all.
                    x -= mWaveOffset * (float) Math.cos(distance / WAVE_ROWS * Math.PI / 2);
                }
            }
            boolean selected = i == mSelected;
            // The paint is shared by all rows, so colour, size and bold are set again for each
            // letter.
            mPaint.setColor(selected ? SELECTED_COLOR : TEXT_COLOR);
            mPaint.setTextSize(selected ? mTextSize * 1.5f : mTextSize);
            mPaint.setFakeBoldText(selected);
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            // Shifting by half of ascent plus descent puts the middle of the glyph on the row
            // centre.
            canvas.drawText(mLetters.get(i), x, rowCenter - (fm.ascent + fm.descent) / 2f, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mLetters.isEmpty()) {
            // Returning false lets the touch reach views beneath when there is nothing to pick.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                mTouchY = event.getY();
                // The cast truncates toward zero, so a touch just above the first row still gives
                // 0; the clamp sends touches further above to the first letter and touches below
                // to the last.
                int index = (int) ((mTouchY - firstRowTop()) / rowHeight());
                index = Math.max(0, Math.min(mLetters.size() - 1, index));
                // The listener hears each letter once per change, not on every move event.
                if (index != mSelected) {
                    mSelected = index;
                    if (mListener != null) {
                        mListener.onLetterChange(mLetters.get(index));
                    }
                }
                // Redrawn on every move, even without a change, because the wave follows mTouchY.
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The selection is reset on lift, so touching the same letter again reports it
                // again.
                mSelected = -1;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    public interface OnTouchLetterChangeListener {
        void onLetterChange(String letter);
    }
}
