/*
 * Stores trace events in a local Room table. Each save serializes the parameter map to JSON and
 * stamps it with the current time. Counts and deletes act on rows of one event ID created before a
 * cutoff. Every method holds the shared ReentrantLock while it runs, so these calls never overlap
 * through this object. Any exception is logged and ends as a no-op or a zero result.
 */
package com.quavivio.traceevent.store

import com.quavivio.traceevent.HogoTraceEventServiceInitializer
import com.quavivio.traceevent.store.db.TraceEventDao
import com.quavivio.traceevent.store.db.TraceEventDatabase
import com.quavivio.traceevent.store.db.TraceEventItem
import com.quavivio.traceevent.utils.GsonUtils
import com.quavivio.traceevent.utils.LogUtils

import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

internal object DBStorageCenter : IStorageCenter {

    /**
     * Built on first use, so HogoTraceEventServiceInitializer.application must be set before any
     * method here runs.
     */
    private val pageViewDao: TraceEventDao by lazy {
        TraceEventDatabase
                .getDB(HogoTraceEventServiceInitializer.application)
                .pageViewDao()
    }

    var lock: Lock = ReentrantLock()

    override fun onSave(eventID: String, param: Map<String, Any>) {
        lock.lock()
        try {
            pageViewDao.insert(
                    TraceEventItem()
                            .apply {
                                this.event_id = eventID
                                this.param = GsonUtils.toJson(param)
                                this.create_time = System.currentTimeMillis()
                            })
        } catch (e: Exception) {
            LogUtils.e("DBStorageCenter->onSave->${e.message}")
        } finally {
            lock.unlock()
        }
    }

    override fun getCount(eventID: String, maxTime: Long?): Long {
        lock.lock()
        try {
            // A null or non-positive maxTime means now. For example, maxTime = 0 counts every row
            // of eventID created before this call.
            return pageViewDao.count(eventID, if (maxTime == null || maxTime <= 0) System.currentTimeMillis() else maxTime)
        } catch (e: Exception) {
            LogUtils.e("DBStorageCenter->getCount->${e.message}")
            return 0
        } finally {
            lock.unlock()
        }
    }

    override fun delete(eventID: String, maxTime: Long?): Int {
        lock.lock()
        try {
            // Uses the same cutoff rule as getCount and returns the number of rows removed.
            return pageViewDao.delete(eventID, if (maxTime == null || maxTime <= 0) System.currentTimeMillis() else maxTime)
        } catch (e: Exception) {
            LogUtils.e("DBStorageCenter->delete->${e.message}")
            return 0
        } finally {
            lock.unlock()
        }
    }
}
