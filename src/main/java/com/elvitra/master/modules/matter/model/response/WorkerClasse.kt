/*
 * Carries one record with string begin and end times, counts and a point cycle with its unit;
 * every field is nullable.
 */
package com.elvitra.master.modules.matter.model.response

/**
 * configClassesWorkerList is typed List<Any>, so its elements need casting before use.
 */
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
