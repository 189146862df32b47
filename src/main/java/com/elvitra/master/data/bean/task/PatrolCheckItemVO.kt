/*
 * Holds one check item's name and its optional list of must-check units.
 */
package com.elvitra.master.data.bean.task

data class PatrolCheckItemVO(
    val itemName: String,
    val mustCheckUnits: List<MustCheckUnit>?
)
