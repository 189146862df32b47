package com.quavivio.traceevent

import com.quavivio.traceevent.net.NetRepository
import com.quavivio.traceevent.store.StorageCenterFactory

/**
 * Uploads how many events of each id are stored, then deletes the uploaded ones. Events saved
 * while the upload runs are newer than the cutoff and wait for the next run.
 */
internal object DelayUploadTask : Runnable {
    private val netRepository: NetRepository by lazy { NetRepository() }

    private val eventIds = listOf(EventID.button_click, EventID.page_visit)

    override fun run() {
        val storage = StorageCenterFactory.instance
        for (eventID in eventIds) {
            val maxTime = System.currentTimeMillis()
            val count = storage.getCount(eventID, maxTime)
            if (count <= 0) continue
            val map = mutableMapOf<String, Any>(
                "source" to "XH",
                "type" to "android",
                "subtype" to eventID,
                "count" to count
            )
            netRepository.upload(map, object : NetRepository.ICallback {
                override fun onSuccess() {
                    storage.delete(eventID, maxTime)
                }

                override fun onError() {
                }
            })
        }
    }
}
