/*
 * Immutable link between a task and a user, all fields nullable.
 */
package com.elvitra.master.modules.task.model.response

data class TaskUserDto(
        val primaryKey:String?,
        val task:String?,
        val userKey:String?,
        val userName:String?
)
