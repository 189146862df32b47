/*
 * Carries a scanned patrol point key with the scan location's latitude and longitude as strings.
 */
package com.elvitra.master.data.param

data class SecurityScanParam(
    /**
     * 扫描巡更的key
     */
    val positionKey: String,
    /**
     * 纬度
     */
    val latitude: String,
    /**
     * 经度
     */
    val longitude: String
)
