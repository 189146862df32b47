/*
 * Reports connectivity by asking ConnectivityManager, reached through the application context, for
 * the active network and whether it is connected.
 */
package com.syvara.core.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.syvara.core.app.LibraryConfig;

/**
 * Network state.
 */
public class NetWorkUtils {

    /**
     * Whether the device has a connected network.
     */
    public static boolean isNetworkConnected() {
        Context context = LibraryConfig.getInstance().getAppContext();
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without the service the device counts as offline; no active network also gives false.
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
