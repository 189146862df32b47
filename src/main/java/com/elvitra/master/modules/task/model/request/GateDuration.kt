/*
 * Groups four string fields: position type, type, duration and remark.
 */
package com.elvitra.master.modules.task.model.request

data class GateDuration(
    val positionType: String,
    val type: String,
    val duration: String,
    val remark: String
)
