/*
 * Room query filter: residence and unit keys are required, while the building key and query text
 * may be null.
 */
package com.elvitra.master.modules.matter.model.request

data class RoomParam(
        val residenceKey: String,
        val buildingKey: String?,
        val unitKey: String,
        val queryText: String?
)
