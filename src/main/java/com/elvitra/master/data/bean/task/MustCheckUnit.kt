/*
 * Unit named by primary key; data class equality compares both fields.
 */
package com.elvitra.master.data.bean.task

data class MustCheckUnit(
    val primaryKey: String,
    val unitName: String
)
