package com.elvitra.master.modules.web

import android.app.Activity
import com.elvitra.master.util.WindowSoftModeAdjustResizeExecutor

/**
 * Keeps a web page's input fields above the soft keyboard on screens where adjustResize does not
 * work (full-screen or translucent-status windows): the screen's content is made to end where the
 * keyboard begins, the same fix WindowSoftModeAdjustResizeExecutor makes for native screens.
 */
object WebViewBugUtil {
    /**
     * Call after setContentView.
     */
    @JvmStatic
    fun assistActivity(activity: Activity) {
        WindowSoftModeAdjustResizeExecutor.assistActivity(activity)
    }
}
