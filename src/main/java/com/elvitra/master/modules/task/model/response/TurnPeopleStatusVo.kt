/*
 * Immutable response pairing an integer dispatch mode with a non-null primary key.
 */
package com.elvitra.master.modules.task.model.response

data class TurnPeopleStatusVo(
    val dispatchMode: Int,
    val primaryKey: String,
)
