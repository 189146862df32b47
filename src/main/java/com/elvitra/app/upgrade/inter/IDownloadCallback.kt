package com.elvitra.app.upgrade.inter

/**
 * Download progress, reported by OkHttpNetManager.download.
 */
fun interface IDownloadCallback {
    /**
     * @param progress percent downloaded, 0..100
     */
    fun progress(progress: Int)
}
