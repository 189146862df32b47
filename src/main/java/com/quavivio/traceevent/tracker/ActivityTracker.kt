/*
 * Measures how long each activity stays started and reports that time as a page-visit event.
 * beginTrace registers this object for activity lifecycle callbacks and opens the database DAO.
 * onActivityStarted stores an elapsed-realtime stamp for each activity in a weak map.
 * onActivityStopped removes that stamp and passes the class name and the duration to
 * HogoTrackingEventManager.pageVisitEvent, skipping classes annotated with IgnoreTraceEvent.
 * endTrace unregisters the callbacks through the weakly held application, so it does nothing once
 * that application has been collected.
 */
package com.quavivio.traceevent.tracker

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.SystemClock
import com.quavivio.traceevent.HogoTrackingEventManager
import com.quavivio.traceevent.annotation.IgnoreTraceEvent
import com.quavivio.traceevent.store.db.TraceEventDao
import com.quavivio.traceevent.store.db.TraceEventDatabase
import java.lang.ref.WeakReference
import java.util.concurrent.ExecutorService
import java.util.WeakHashMap
import java.util.concurrent.Executors

object ActivityTracker : Application.ActivityLifecycleCallbacks {
    /** 页面停留事件Key */
    const val KEY_PAGE_VIEW = "page_view"

    private var weakApplication: WeakReference<Application>? = null

    private var pageViewDatabase: TraceEventDatabase? = null

    private var pageViewDao: TraceEventDao? = null

    /** Start time of each visible activity, set in onActivityStarted. */
    private val pageStartTimes = WeakHashMap<Activity, Long>()

    val newSingleThreadExecutor: ExecutorService by lazy { Executors.newSingleThreadExecutor() }

    fun beginTrace(application: Application) {
        weakApplication = WeakReference(application)

        // 防止重复调用beginTrace监听不回调
        application.unregisterActivityLifecycleCallbacks(this)
        application.registerActivityLifecycleCallbacks(this)

        pageViewDatabase = TraceEventDatabase.getDB(application)
        pageViewDao = pageViewDatabase?.pageViewDao()
    }

    fun endTrace() {
        weakApplication?.get()?.unregisterActivityLifecycleCallbacks(this)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

    }

    override fun onActivityStarted(activity: Activity) {
        // elapsedRealtime is monotonic and ignores wall-clock changes, so a stop 1500 ms after
        // this stamp reports 1500.
        pageStartTimes[activity] = SystemClock.elapsedRealtime()
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
        // The stamp is removed before the annotation check, so ignored activities still leave no
        // entry behind. A stop with no recorded start reports a duration of 0.
        val startTime = pageStartTimes.remove(activity)
        if (activity::class.java.getAnnotation(IgnoreTraceEvent::class.java) != null) {
            return
        }

        HogoTrackingEventManager.pageVisitEvent(
            activity::class.java.name,
            if (startTime == null) 0L else SystemClock.elapsedRealtime() - startTime
        )
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }
}
