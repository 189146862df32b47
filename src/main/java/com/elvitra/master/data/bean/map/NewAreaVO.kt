/*
 * Named map area holding an optional, mutable list of AreaPointVO.
 */
package com.elvitra.master.data.bean.map

class NewAreaVO(
    val primaryKey: String,
    val gridName: String,
    val description: String,
    val list: MutableList<AreaPointVO>?
) {
}
