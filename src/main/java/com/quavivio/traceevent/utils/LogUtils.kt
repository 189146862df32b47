/*
 * Logs error and debug messages under one tag, ignoring null or empty messages.
 */
package com.quavivio.traceevent.utils

import android.util.Log

object LogUtils {
    const val TAG = "TraceEvent"

    fun e(message: String?) {
        if (message.isNullOrEmpty()) return
        Log.e(TAG, message)
    }

    fun d(message: String?) {
        if (message.isNullOrEmpty()) return
        Log.d(TAG, message)
    }
}
