package com.elvitra.master.util

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * Makes a screen shrink above the soft keyboard where adjustResize does not work (full-screen or
 * translucent-status windows): whenever the visible part of the window changes, the screen's root
 * view is given the height down to the bottom of the visible part while the keyboard is up, and
 * its own height again when it goes.
 */
class WindowSoftModeAdjustResizeExecutor private constructor(activity: Activity) {

    private val content: FrameLayout = activity.findViewById(android.R.id.content)
    private val child: View = content.getChildAt(0)
    private var lastVisibleBottom = 0

    init {
        child.viewTreeObserver.addOnGlobalLayoutListener { resizeChild() }
    }

    private fun resizeChild() {
        val visible = Rect()
        child.getWindowVisibleDisplayFrame(visible)
        if (visible.bottom == lastVisibleBottom) return
        lastVisibleBottom = visible.bottom
        val windowHeight = child.rootView.height
        val params = child.layoutParams
        // A keyboard covers more than a quarter of the window; smaller changes are system bars.
        params.height = if (windowHeight - visible.bottom > windowHeight / 4) {
            val location = IntArray(2)
            content.getLocationOnScreen(location)
            visible.bottom - location[1]
        } else {
            ViewGroup.LayoutParams.MATCH_PARENT
        }
        child.requestLayout()
    }

    companion object {
        /**
         * Call after setContentView.
         */
        @JvmStatic
        fun assistActivity(activity: Activity) {
            WindowSoftModeAdjustResizeExecutor(activity)
        }
    }
}
