/*
 * Marks one named floor point, keyed by floorKey and qrCodeKey, as scanned or not.
 */
package com.elvitra.master.modules.task.model.response

data class FloorPointScan(
        val floorKey: String,
        val name: String,
        val scanned: Boolean,
        val qrCodeKey: String
)
