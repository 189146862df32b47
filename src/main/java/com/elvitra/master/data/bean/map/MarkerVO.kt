/*
 * User marker with avatar and fixed coordinates.
 */
package com.elvitra.master.data.bean.map

data class MarkerVO(
        val userName: String,
        val userKey: String,
        val userAvatar: String,
        val latitude: Double,
        val longitude: Double
) {

    /**
     * Ignored by equals, hashCode and copy.
     */
    var isScan = false
}
