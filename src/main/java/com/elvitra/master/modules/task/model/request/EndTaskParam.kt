/*
 * Pairs a task key with a remark for ending that task.
 */
package com.elvitra.master.modules.task.model.request

data class EndTaskParam(val taskKey: String, val remark: String)
