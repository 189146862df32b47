/*
 * Returns the network-backed storage on every access, never the database one.
 */
package com.quavivio.traceevent.store

internal object StorageCenterFactory {
    val instance: IStorageCenter
        get() = NetStorageCenter

}
