package com.elvitra.app.upgrade.service

/**
 * Download state of UpdateService, called on the main thread.
 */
interface UpdateProgressListener {
    fun start()

    /**
     * @param progress percent downloaded, 0..100
     */
    fun update(progress: Int)

    fun success()

    fun error()
}
