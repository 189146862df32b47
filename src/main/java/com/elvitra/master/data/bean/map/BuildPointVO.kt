/*
 * Holds a floor's key and name with its pointCount, compared by value.
 */
package com.elvitra.master.data.bean.map

data class BuildPointVO(
    val floorKey: String,
    val floorName: String,
    val pointCount: Int
)
