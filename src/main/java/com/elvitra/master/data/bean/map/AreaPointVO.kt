/*
 * Holds one latitude/longitude point with its locationKey and primaryKey, compared by value as a
 * data class.
 */
package com.elvitra.master.data.bean.map

data class AreaPointVO(
        val latitude: Double,
        val locationKey: String,
        val longitude: Double,
        val primaryKey: String
)
