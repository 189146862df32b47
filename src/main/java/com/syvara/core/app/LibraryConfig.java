package com.syvara.core.app;

import android.content.Context;

/**
 * Holds the application context for the library code (toasts, preferences, image loading,
 * network checks). The application sets it once at start-up with {@link #init(Context)}.
 */
public class LibraryConfig {
    private static volatile LibraryConfig sInstance;

    private Context mAppContext;

    private LibraryConfig() {
    }

    public static LibraryConfig getInstance() {
        if (sInstance == null) {
            synchronized (LibraryConfig.class) {
                if (sInstance == null) {
                    sInstance = new LibraryConfig();
                }
            }
        }
        return sInstance;
    }

    /**
     * Keeps the application context of the given context, never an activity.
     */
    public void init(Context context) {
        Context app = context.getApplicationContext();
        mAppContext = app != null ? app : context;
    }

    /**
     * The context given to {@link #init(Context)}; null before that.
     */
    public Context getAppContext() {
        return mAppContext;
    }
}
