/*
 * Contract for saving an event and counting or deleting its older entries.
 */
package com.quavivio.traceevent.store

internal interface IStorageCenter {
    fun onSave(eventID: String, param: Map<String, Any>)

    fun getCount(eventID: String, maxTime: Long?): Long

    fun delete(eventID: String, maxTime: Long?): Int
}
