package com.syvara.core.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.syvara.core.R;

/**
 * Base of the app's own dialogs: a floating window without title or frame, dimmed behind, so the
 * subclass's content view (set with setContentView) gives the whole look.
 */
public abstract class AbsDialog extends Dialog {

    public AbsDialog(Context context) {
        this(context, true);
    }

    /**
     * @param cancelable whether Back and a touch outside close the dialog
     */
    public AbsDialog(Context context, boolean cancelable) {
        super(context, R.style.core_dialog_style);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
    }

    public AbsDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        this(context, cancelable);
        setOnCancelListener(cancelListener);
    }
}
