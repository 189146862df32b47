/*
 * Response model whose fields are all nullable; begin and end times stay strings and
 * configClassesWorkerList is untyped, so consumers must parse and cast.
 */
package com.elvitra.master.modules.task.model.response

data class WorkerClasse(
    val beginTime: String?,
    val configClassesWorkerList: List<Any>?,
    val configKey: String?,
    val endTime: String?,
    val name: String?,
    val personNumber: Int?,
    val pointCycle: Int?,
    val pointCycleUnit: Int?,
    val primaryKey: String?,
    val type: String?,
    val workArea: String?,
    val workAreaName: String?
)
