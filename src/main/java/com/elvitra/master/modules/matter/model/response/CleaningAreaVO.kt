/*
 * Pairs a managing unit's key with its name; both nullable.
 */
package com.elvitra.master.modules.matter.model.response

data class CleaningAreaVO(
    val managerUnitKey: String?,
    val managerUnitName: String?
)
