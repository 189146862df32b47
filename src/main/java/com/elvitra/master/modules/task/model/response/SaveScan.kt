package com.elvitra.master.modules.task.model.response

/**
 * Equality uses both fields; one qrCodeKey at different scanTime differs.
 */
data class SaveScan(
    val qrCodeKey: String,
    val scanTime: Long
)
