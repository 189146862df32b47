package com.syvara.core.photo.photopicker.utils;

import android.content.Context;

public class Utils {

    /**
     * Height of the status bar in pixels, 0 when the system does not say.
     */
    public static int getStateBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
