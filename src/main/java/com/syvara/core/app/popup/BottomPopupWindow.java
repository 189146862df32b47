package com.syvara.core.app.popup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.syvara.core.R;

/**
 * Popup that slides up from the bottom of the screen, full width, and dims the activity behind it
 * while it is open. Subclasses set the content view (and a height if not wrap_content).
 */
public class BottomPopupWindow extends PopupWindow implements PopupWindow.OnDismissListener {
    /**
     * Alpha of the activity window while the popup is open.
     */
    private static final float DIM_ALPHA = 0.5f;

    private final Activity mHost;

    public BottomPopupWindow(Activity activity) {
        super(activity);
        mHost = activity;
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A background is needed for outside touches and Back to close the popup.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setAnimationStyle(R.style.dialog_bottom_in_anim_style);
        setOnDismissListener(this);
    }

    /**
     * Shows the popup at the bottom of the window that holds anchor and dims the activity.
     */
    public void show(View anchor) {
        setWindowAlpha(DIM_ALPHA);
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Undoes the dimming of {@link #show(View)}.
     */
    @Override
    public void onDismiss() {
        setWindowAlpha(1f);
    }

    private void setWindowAlpha(float alpha) {
        if (mHost.getWindow() == null) {
            return;
        }
        WindowManager.LayoutParams params = mHost.getWindow().getAttributes();
        params.alpha = alpha;
        mHost.getWindow().setAttributes(params);
    }
}
