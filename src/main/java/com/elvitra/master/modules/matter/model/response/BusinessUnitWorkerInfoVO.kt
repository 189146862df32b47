/*
 * Nullable response: message, success flag, task count and worker class list.
 */
package com.elvitra.master.modules.matter.model.response

data class BusinessUnitWorkerInfoVO(
    val message: String?,
    val success: Boolean?,
    val taskNums: Int?,
    val workerClasses: List<WorkerClasse?>?,
)
