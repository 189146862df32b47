package com.elvitra.master.modules.task.model.response

/**
 * 考勤相关模型
 */

data class PunchWorkShiftVO(
    val applicablePersonnel: Int,
    val beginTime: Long,
    val beginTimeStr: String,
    val endTime: Long,
    val endTimeStr: String,
    val flightName: String,
    val flightTime: String,
    val groupType: String,
    val primaryKey: String
)
