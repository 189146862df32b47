/*
 * Builds a one-button notice on AbsDialog's frameless, cancelable window. The constructor inflates
 * the layout and binds the three text views, and the chainable setters fill them before show. The
 * single click handler dismisses the dialog first, then hands the listener this dialog and the
 * tapped view.
 */
package com.syvara.core.app.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.syvara.core.R;

/**
 * One-button notice: title, content and a confirm button. The button closes the dialog and then
 * calls the listener.
 */
public class RemindDialog extends AbsDialog implements View.OnClickListener {
    private final TextView tvTitle;
    private final TextView tvContent;
    private final TextView tvConfirm;
    private OnButtonClickListener mListener;

    public RemindDialog(Activity activity) {
        super(activity);
        setContentView(R.layout.core_dialog_remind);
        tvTitle = findViewById(R.id.tv_core_dialog_title);
        tvContent = findViewById(R.id.tv_core_dialog_content);
        tvConfirm = findViewById(R.id.tv_core_dialog_confirm);
        tvConfirm.setOnClickListener(this);
    }

    public RemindDialog setTitle(String title) {
        tvTitle.setText(title);
        return this;
    }

    public RemindDialog setContent(String content) {
        tvContent.setText(content);
        return this;
    }

    public RemindDialog setConfirmText(String text) {
        tvConfirm.setText(text);
        return this;
    }

    public RemindDialog setOnButtonClickListener(OnButtonClickListener listener) {
        mListener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        // The dialog closes before the listener runs, so without a listener the button still works
        // as a plain close.
        dismiss();
        if (mListener != null) {
            mListener.onButtonClick(this, v);
        }
    }

    public interface OnButtonClickListener {
        void onButtonClick(RemindDialog dialog, View view);
    }
}
