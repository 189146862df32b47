/*
 * Sends each event to the server rather than storing it, so getCount and delete always return
 * zero.
 */
package com.quavivio.traceevent.store

import com.quavivio.traceevent.net.NetRepository

internal object NetStorageCenter : IStorageCenter {
    private val netRepository: NetRepository by lazy { NetRepository() }

    override fun onSave(eventID: String, param: Map<String, Any>) {
        // The map is copied so the caller's map stays unchanged. The three fixed keys overwrite
        // any caller keys with the same names.
        val map = param.toMutableMap()
        map["source"] = "XH"
        map["type"] = "android"
        map["subtype"] = eventID
        netRepository.upload(map, object : NetRepository.ICallback {
            override fun onSuccess() {
            }

            override fun onError() {
            }
        })
    }

    override fun getCount(eventID: String, maxTime: Long?): Long {
        return 0L
    }

    override fun delete(eventID: String, maxTime: Long?): Int {
        return 0
    }
}
