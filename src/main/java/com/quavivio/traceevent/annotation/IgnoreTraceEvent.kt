package com.quavivio.traceevent.annotation

/**
 * Marks an Activity whose visits ActivityTracker does not record.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class IgnoreTraceEvent
