/*
 * Response data: message, success flag, task count and worker classes, all nullable.
 */
package com.elvitra.master.modules.task.model.response

data class BusinessUnitWorkerInfoVO(
    val message: String?,
    val success: Boolean?,
    val taskNums: Int?,
    val workerClasses: List<WorkerClasse>?
)
