/*
 * Queues tracking work onto one lazily created single-thread scheduled executor, so submitted
 * tasks run one at a time in submission order.
 */
package com.quavivio.traceevent

import com.quavivio.traceevent.net.NetRepository
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

object HogoClickAgent {

    private val executor: ScheduledExecutorService by lazy { Executors.newSingleThreadScheduledExecutor() }
    private val netRepository: NetRepository by lazy { NetRepository() }

    private const val DELAY_UPLOAD_TIME_S = 10L

    /**
     * DelayUploadTask runs 10 seconds after each call; repeated calls schedule separate runs.
     */
    internal fun delayUpload() {
        executor.schedule(DelayUploadTask, DELAY_UPLOAD_TIME_S, TimeUnit.SECONDS)
    }

    fun beginUploadPVData() {
    }

    fun onEventObject(eventID: String, param: Map<String, Any?>) {
        executor.execute(OnEventObjectTask(eventID, param))
    }
}
