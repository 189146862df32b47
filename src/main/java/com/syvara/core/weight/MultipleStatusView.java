/*
 * Switches a frame between its content and two status views by changing visibility only. The
 * loading spinner and the error text are created and added as children the first time they are
 * asked for. showState then shows one view and hides every other child. Content means every child
 * that is not one of those two views. The retry listener is read when the tap happens, so it can
 * be set before or after the error view exists.
 */
package com.syvara.core.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syvara.core.R;

/**
 * Frame around a screen's content that shows one of three states: the content (its children from
 * the layout), a loading spinner, or an error text that retries when tapped.
 */
public class MultipleStatusView extends FrameLayout {
    private ProgressBar mLoadingView;
    private TextView mErrorView;
    /**
     * Called from the error view's own click handler; while it is null a tap does nothing.
     */
    private OnClickListener mOnRetryClickListener;

    public MultipleStatusView(Context context) {
        this(context, null);
    }

    public MultipleStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultipleStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void showLoading() {
        showState(getLoadingView());
    }

    public void showError() {
        showState(getErrorView());
    }

    public void showContent() {
        showState(null);
    }

    /**
     * Called when the error text is tapped.
     */
    public void setOnRetryClickListener(OnClickListener listener) {
        mOnRetryClickListener = listener;
    }

    /**
     * Shows only the given state view, or only the content views when it is null.
     */
    private void showState(View stateView) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Compared by identity; a status view that was never created is still null, so no
            // child matches it.
            boolean isStateView = child == mLoadingView || child == mErrorView;
            if (stateView == null) {
                // Content mode makes every non-status child visible, including any a caller had
                // hidden itself.
                child.setVisibility(isStateView ? View.GONE : View.VISIBLE);
            } else {
                child.setVisibility(child == stateView ? View.VISIBLE : View.GONE);
            }
        }
    }

    private View getLoadingView() {
        if (mLoadingView == null) {
            // Created on first use and added after the layout's children, so it is drawn above the
            // content.
            mLoadingView = new ProgressBar(getContext());
            addView(mLoadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        return mLoadingView;
    }

    private View getErrorView() {
        if (mErrorView == null) {
            mErrorView = new TextView(getContext());
            mErrorView.setText(R.string.core_status_error);
            mErrorView.setTextColor(getResources().getColor(R.color.core_text_minor));
            mErrorView.setGravity(Gravity.CENTER);
            mErrorView.setOnClickListener(v -> {
                if (mOnRetryClickListener != null) {
                    mOnRetryClickListener.onClick(v);
                }
            });
            // Fills the whole frame, so a tap anywhere while the error shows reaches the retry
            // listener.
            addView(mErrorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }
        return mErrorView;
    }
}
