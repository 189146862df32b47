/*
 * Mutable event carrying an integer code with start and end time strings.
 */
package com.elvitra.master.data.bean.task

class TaskBusEvent(
    var code: Int,
    var startTime: String,
    var endTime: String
)
