/*
 * Thin wrappers over android.util.Log that pass each message through String.valueOf, so a null
 * message is logged as the text "null" and not handed to Log as null. The no-argument d() builds a
 * Throwable only to read the stack and log where it was called from.
 */
package com.syvara.core.utils;

import android.util.Log;

/**
 * Log wrapper; calls without a tag use "GLog".
 */
public class GLog {

    private static final String TAG = "GLog";

    /**
     * Logs where it was called from (class, method, line).
     */
    public static void d() {
        StackTraceElement[] trace = new Throwable().getStackTrace();
        // Element 0 is d() itself, so element 1 is the method that called it; a stack with fewer
        // entries logs an empty line instead.
        if (trace.length > 1) {
            StackTraceElement caller = trace[1];
            Log.d(TAG, caller.getClassName() + "." + caller.getMethodName()
                    + "(" + caller.getFileName() + ":" + caller.getLineNumber() + ")");
        } else {
            Log.d(TAG, "");
        }
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }
}
