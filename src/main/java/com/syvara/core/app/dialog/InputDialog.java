package com.syvara.core.app.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syvara.core.R;

/**
 * Dialog with a title, a text field and two buttons. Either button closes the dialog and then
 * calls the listener; the right one passes the text typed (trimmed).
 */
public class InputDialog extends AbsDialog implements View.OnClickListener {
    private final TextView tvTitle;
    private final EditText etInput;
    private final TextView tvLeft;
    private final TextView tvRight;
    private OnClickButtonListener mListener;

    public InputDialog(Activity activity) {
        super(activity);
        setContentView(R.layout.core_dialog_input);
        tvTitle = findViewById(R.id.tv_core_dialog_title);
        etInput = findViewById(R.id.et_core_dialog_input);
        tvLeft = findViewById(R.id.tv_core_dialog_left);
        tvRight = findViewById(R.id.tv_core_dialog_right);
        tvLeft.setOnClickListener(this);
        tvRight.setOnClickListener(this);
    }

    public InputDialog setTitle(String title) {
        tvTitle.setText(title);
        return this;
    }

    /**
     * @param left  string resource of the left button
     * @param right string resource of the right button
     */
    public InputDialog setButtonText(int left, int right) {
        tvLeft.setText(left);
        tvRight.setText(right);
        return this;
    }

    public InputDialog setOnClickButtonListener(OnClickButtonListener listener) {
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
            mListener.onClickButtonRight(etInput.getText().toString().trim());
        }
    }

    public interface OnClickButtonListener {
        void onClickButtonLeft();

        void onClickButtonRight(String input);
    }
}
