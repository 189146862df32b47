package com.monitor.global

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context

/**
 * Gives the monitor module the application context, which it needs without being handed a
 * Context (PlayHelper broadcasts the media scan of a snapshot through it).
 */
class ContextProvider private constructor() {

    /**
     * The running Application, read from the process's ActivityThread.
     */
    val context: Context
        @SuppressLint("PrivateApi", "DiscouragedPrivateApi")
        get() = Class.forName("android.app.ActivityThread")
            .getMethod("currentApplication")
            .invoke(null) as Application

    companion object {
        private val instance = ContextProvider()

        fun get(): ContextProvider = instance
    }
}
