/*
 * Holds a scanned QR code key together with the time of the scan.
 */
package com.syvara.core.save

data class SaveScan(
    val qrCodeKey: String,
    val scanTime: Long
)
