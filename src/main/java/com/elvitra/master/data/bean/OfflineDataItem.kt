/*
 * Holds one scanned QR code key together with its scan time as a Long.
 */
package com.elvitra.master.data.bean

data class OfflineDataItem(var qrCodeKey: String, var scanTime: Long)
