/*
 * Starts activity tracing only once the app passes a main-process check. Other processes of the
 * app skip tracing and leave application unset.
 */
package com.quavivio.traceevent

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import com.quavivio.traceevent.tracker.ActivityTracker

object HogoTraceEventServiceInitializer {

    @SuppressLint("StaticFieldLeak")
    lateinit var application: Application

    /**
     * Synchronized so concurrent calls run one after another; calling it again re-assigns
     * application and calls beginTrace again.
     */
    @Synchronized
    fun init(application: Application) {
        if (!isMainProcess(application)) return
        this.application = application
        ActivityTracker.beginTrace(application)
        HogoClickAgent.beginUploadPVData()
    }

    /**
     * Looks for this pid among running processes whose name equals the package name, which is the
     * default main-process name. When that list is null, it looks instead for a running service of
     * this package in this pid. It returns false if both lists are null.
     */
    fun isMainProcess(context: Context): Boolean {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val mainProcessName = context.packageName
        val myPid = android.os.Process.myPid()

        val processInfos = am.runningAppProcesses
        return when {
            processInfos != null -> {
                var result = false
                for (info in processInfos) {
                    if (info.pid == myPid && mainProcessName == info.processName) {
                        result = true
                        break
                    }
                }
                result
            }
            else -> {
                val services = am.getRunningServices(Integer.MAX_VALUE)
                when {
                    services != null -> services.find {
                        it.pid == myPid && mainProcessName == it.service.packageName
                    } != null
                    else -> false
                }
            }
        }
    }
}
