/*
 * Scan request that needs a task key and coordinates, with optional QR key, inside key and remark.
 */
package com.elvitra.master.modules.task.model.request

data class ScanParam(
    val taskKey: String,
    val qrCodeKey: String?,
    val longitude: Double,
    val latitude: Double,
    val inSideKey: String?,
    val remark: String?
)
