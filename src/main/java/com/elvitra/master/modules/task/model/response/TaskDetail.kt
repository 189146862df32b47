/*
 * Wraps the current task with its count, pass and display fields, all of them nullable.
 */
package com.elvitra.master.modules.task.model.response

data class TaskDetail(
    val useCount: Boolean?,
    val passNumber:Int?,
    val showType:Int?,
    val curTask:TaskDto?
)
