/*
 * Holds one punch location as coordinates, an effective range, a name and keys.
 */
package com.elvitra.master.modules.task.model.response

data class PunchRangeVO(
    val effectiveRange: Int,
    val entityName: String,
    val latitude: Double,
    val longitude: Double,
    val primaryKey: String,
    val targetKey: String
)
