/*
 * Response wrapper carrying a nullable success flag, message and bindle list.
 */
package com.elvitra.master.modules.task.model.response

data class WorkerGetCrew(
    val bindle: List<Bindle>?,
    val message: String?,
    val success: Boolean?
)
