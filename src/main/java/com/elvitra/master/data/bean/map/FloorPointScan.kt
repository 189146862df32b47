/*
 * Immutable record pairing a floor key and name with a scanned flag.
 */
package com.elvitra.master.data.bean.map

data class FloorPointScan(
  val floorKey: String,
  val name: String,
  val scanned: Boolean
)
