/*
 * Pairs a begin time and an end time, both kept as unparsed strings.
 */
package com.elvitra.master.data.bean.task

data class Time(
    val beginTime: String,
    val endTime: String
)
