package com.syvara.core.utils;

import android.content.Context;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.syvara.core.app.LibraryConfig;

/**
 * Screen size and device id.
 */
public class DeviceUtils {

    /**
     * The device's ANDROID_ID, read when this class is first used; empty when it cannot be read.
     */
    public static String DEVICE_ID = readDeviceId();

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    private static String readDeviceId() {
        try {
            Context context = LibraryConfig.getInstance().getAppContext();
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (RuntimeException e) {
            return "";
        }
    }
}
