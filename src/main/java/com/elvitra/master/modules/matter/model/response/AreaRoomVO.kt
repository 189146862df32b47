/*
 * House key and name, both nullable, with a required integer type.
 */
package com.elvitra.master.modules.matter.model.response

data class AreaRoomVO(
    val houseKey: String?,
    val houseName: String?,
    val dtoType: Int
)
