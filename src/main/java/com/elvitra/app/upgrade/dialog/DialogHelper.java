/*
 * Builds a centred, untitled dialog that asks the user either to go ahead with installing or to
 * open the install-permission setting. Each of its two buttons dismisses the dialog first, then
 * calls the matching callback method. Private helpers create the Dialog and size its window before
 * any content is set, so a caller only passes an activity and a callback.
 */
package com.elvitra.app.upgrade.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.elvitra.app.upgrade.R;

/**
 * 自定义弹窗帮助类
 */
public class DialogHelper {
    /**
     * Receives the user's choice from the permission hint dialog. Each method runs after the
     * dialog has already been dismissed.
     */
    public interface IOpenInstallPermissionCallback {
        void toInstall();
        void toOpenPermission();
    }


    /**
     * 打开应用安装权限弹窗
     */
    public static Dialog openInstallPermissionHintDialog(Activity activity, IOpenInstallPermissionCallback callback) {
        // With no activity, nothing is shown and null is returned, so callers must handle a null
        // dialog.
        if (activity == null) return null;
        final Dialog dialog = getDialog(activity);

        // Inflating with a null parent drops the layout root's own size params, so the
        // WRAP_CONTENT size set in getDialog decides the dialog's size.
        View v = View.inflate(activity, R.layout.dialog_open_install_permission, null);
        dialog.setContentView(v);

        // The left button maps to toInstall and the right to toOpenPermission. Both ids must exist
        // in the inflated layout, or findViewById returns null.
        View viewLeftButton = dialog.findViewById(R.id.tv_dialog_left_button);
        viewLeftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (callback != null) {
                    callback.toInstall();
                }
            }
        });
       View viewRightButton = dialog.findViewById(R.id.tv_dialog_right_button);
        viewRightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (callback != null) {
                    callback.toOpenPermission();
                }
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * Bottom-anchored variant: full width, content height, the bottom-in animation style, and a
     * bottom decor padding of the given pixels.
     */
    private static Dialog getBottomDialogByWidthAndHeight(Activity context, int bottom) {
        final Dialog dialog = new Dialog(context, R.style.dialog_no_title_style);

        final Window w = dialog.getWindow();
        w.setGravity(Gravity.BOTTOM);
        w.setWindowAnimations(R.style.dialog_bottom_in_anim_style);
        w.getDecorView().setPadding(0, 0, 0, bottom);
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        w.setAttributes(lp);

        return dialog;
    }

    /**
     * The size changes only take effect because the edited attributes are written back with
     * setAttributes.
     */
    private static Dialog getDialog(Activity context) {
        final Dialog dialog = new Dialog(context, R.style.dialog_no_title_style);

        final Window w = dialog.getWindow();
        w.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        w.setAttributes(lp);

        return dialog;
    }
}
