package com.elvitra.master.monitor

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * Play window of the NetDEV video recorder SDK in MonitorActivity: the SDK renders the live view of
 * window number [m_dwWinIndex] (1-16) into it while [m_bCanDrawFrame] is true. The SDK stand-in has
 * no picture to render, so the window stays as its background shows it.
 */
class MonitorPlayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    /** Whether the live picture may be drawn (off until a channel is played). */
    @JvmField
    var m_bCanDrawFrame: Boolean = true

    /** Number of the SDK play window this view shows, 1-16. */
    @JvmField
    var m_dwWinIndex: Int = 1
}
