/*
 * Immutable record of a task point scan, nesting the point itself as SimplePointDto.
 */
package com.elvitra.master.modules.task.model.response

data class TaskPointDto(
        val primaryKey: String,
        val scanUserKey: String,
        val taskKey: String,
        val scanDate: Long,
        val scanned:Boolean,
        val point: SimplePointDto
)
