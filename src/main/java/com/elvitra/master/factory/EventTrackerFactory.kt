package com.elvitra.master.factory

import com.elvitra.master.impl.DefaultEventTracker
import com.elvitra.master.inter.IEventTracker

/**
 * Gives the app's event tracker (reached as `EventTrackerFactory.instance` or
 * `EventTrackerFactory.getInstance()`).
 */
object EventTrackerFactory {

    @JvmField
    val instance: IEventTracker = DefaultEventTracker()

    @JvmStatic
    fun getInstance(): IEventTracker = instance
}
