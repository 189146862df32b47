/*
 * Holds a named position's begin and end times, time list, keys and work type.
 */
package com.elvitra.master.data.bean.task

data class PositionInfoVO(
    val beginTime: String,
    val endTime: String,
    val name: String,
    val primaryKey: String,
    val timeList: List<Time>,
    val workKey: String,
    val workType: String
)
