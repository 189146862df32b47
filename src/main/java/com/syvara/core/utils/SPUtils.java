/*
 * Holds one lazily created instance that wraps a single private SharedPreferences file;
 * getInstance() opens it from the application context on first use, and writes go through apply(),
 * so they return before reaching disk.
 */
package com.syvara.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.syvara.core.app.LibraryConfig;

/**
 * The app's key-value store (one SharedPreferences file), opened with the application context.
 */
public class SPUtils {

    private static final String SP_NAME = "syvara_sp";

    private static volatile SPUtils sInstance;

    private final SharedPreferences mSp;

    private SPUtils(Context context) {
        mSp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static SPUtils getInstance() {
        // Double-checked locking: the volatile field lets the unlocked check see a fully built
        // instance, and the second check inside the lock stops two threads from each creating one.
        if (sInstance == null) {
            synchronized (SPUtils.class) {
                if (sInstance == null) {
                    sInstance = new SPUtils(LibraryConfig.getInstance().getAppContext());
                }
            }
        }
        return sInstance;
    }

    public String getString(String key, String defValue) {
        return mSp.getString(key, defValue);
    }

    /**
     * A null value removes the key, so later reads get their default.
     */
    public void putString(String key, String value) {
        mSp.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mSp.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        mSp.edit().putBoolean(key, value).apply();
    }
}
