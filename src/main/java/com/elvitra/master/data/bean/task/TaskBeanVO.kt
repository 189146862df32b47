/*
 * Pairs a list of TaskRow rows with a separate integer total.
 */
package com.elvitra.master.data.bean.task

data class TaskBeanVO(
    val rows: List<TaskRow>,
    val total: Int
)
