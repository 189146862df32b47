package com.syvara.core.app.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.syvara.core.R;

/**
 * Two-button dialog: optional title, content and a left and a right button. Either button closes
 * the dialog and then calls the listener.
 */
public class ConfirmDialog extends AbsDialog implements View.OnClickListener {
    /**
     * {@link #setAttribute(int)} value for an agreement: content aligned to the start, and only
     * the buttons close the dialog (not Back, not a touch outside).
     */
    public static final int ATTRIBUTE_AGREEMENT = 1;

    private final Activity mActivity;
    private final TextView tvTitle;
    private final TextView tvContent;
    private final TextView tvLeft;
    private final TextView tvRight;
    private OnClickButtonListener mListener;

    public ConfirmDialog(Activity activity) {
        super(activity);
        mActivity = activity;
        setContentView(R.layout.core_dialog_confirm);
        tvTitle = findViewById(R.id.tv_core_dialog_title);
        tvContent = findViewById(R.id.tv_core_dialog_content);
        tvLeft = findViewById(R.id.tv_core_dialog_left);
        tvRight = findViewById(R.id.tv_core_dialog_right);
        tvLeft.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        tvTitle.setVisibility(View.GONE);
    }

    /**
     * A null or empty title hides the title line.
     */
    public ConfirmDialog setTitle(String title) {
        tvTitle.setText(title);
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        return this;
    }

    public ConfirmDialog setContent(String content) {
        tvContent.setText(content);
        return this;
    }

    /**
     * @param left  string resource of the left button
     * @param right string resource of the right button
     */
    public ConfirmDialog setButtonText(int left, int right) {
        tvLeft.setText(left);
        tvRight.setText(right);
        return this;
    }

    public ConfirmDialog setButtonText(String left, String right) {
        tvLeft.setText(left);
        tvRight.setText(right);
        return this;
    }

    /**
     * @param attribute {@link #ATTRIBUTE_AGREEMENT}; other values keep the plain dialog
     */
    public ConfirmDialog setAttribute(int attribute) {
        if (attribute == ATTRIBUTE_AGREEMENT) {
            tvContent.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            setCancelable(false);
            setCanceledOnTouchOutside(false);
        }
        return this;
    }

    /**
     * Shows subTitle as the content, with the first occurrence of message and of richOne in it
     * made into links that call messageListener and richOneListener.
     */
    public ConfirmDialog setSpannableContent(String subTitle, String message, SpannableStringListener messageListener,
                                             String richOne, SpannableStringListener richOneListener) {
        String text = subTitle == null ? "" : subTitle;
        SpannableString spannable = new SpannableString(text);
        addLink(spannable, text, message, messageListener);
        addLink(spannable, text, richOne, richOneListener);
        tvContent.setText(spannable);
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent.setHighlightColor(Color.TRANSPARENT);
        return this;
    }

    private void addLink(SpannableString spannable, String text, String part, final SpannableStringListener listener) {
        if (TextUtils.isEmpty(part)) {
            return;
        }
        int start = text.indexOf(part);
        if (start < 0) {
            return;
        }
        final int color = mActivity.getResources().getColor(R.color.core_accent);
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (listener != null) {
                    listener.itemClick();
                }
            }

            @Override
            public void updateDrawState(android.text.TextPaint ds) {
                ds.setColor(color);
                ds.setUnderlineText(false);
            }
        }, start, start + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public ConfirmDialog setOnClickButtonListener(OnClickButtonListener listener) {
        mListener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (mListener == null) {
            return;
        }
        if (v == tvLeft) {
            mListener.onClickButtonLeft();
        } else if (v == tvRight) {
            mListener.onClickButtonRight();
        }
    }

    public interface OnClickButtonListener {
        void onClickButtonLeft();

        void onClickButtonRight();
    }

    /**
     * Click on a link made by {@link #setSpannableContent}.
     */
    public interface SpannableStringListener {
        void itemClick();
    }
}
