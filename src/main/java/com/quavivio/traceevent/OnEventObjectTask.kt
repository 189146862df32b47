package com.quavivio.traceevent

import com.quavivio.traceevent.store.StorageCenterFactory

/**
 * Stores one event (entries with null values are dropped), then schedules the delayed upload.
 */
internal class OnEventObjectTask(
    private val eventID: String,
    private val param: Map<String, Any?>
) : Runnable {

    override fun run() {
        val values = mutableMapOf<String, Any>()
        param.forEach { (key, value) ->
            if (value != null) values[key] = value
        }
        StorageCenterFactory.instance.onSave(eventID, values)
        HogoClickAgent.delayUpload()
    }
}
