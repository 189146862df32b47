/*
 * Pairs a primary key with a work name; both nullable.
 */
package com.elvitra.master.modules.matter.model.response

data class CleaningVO(
    val primaryKey : String?,
    val workName : String?
)
