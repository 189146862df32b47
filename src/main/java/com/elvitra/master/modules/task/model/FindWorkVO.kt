/*
 * Immutable record holding a status, a time span and nested patrol points, in which every field
 * may be null.
 */
package com.elvitra.master.modules.task.model

data class FindWorkVO(
    val primaryKey: String?,
    val manageUnitKey: String?,
    val status: Int?,
    val startTime: Long?,
    val endTime: Long?,
    val pointList: List<CleanPatrolPointDTO>?,
    )
