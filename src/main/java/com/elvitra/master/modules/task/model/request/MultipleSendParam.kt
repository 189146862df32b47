/*
 * Request data: an optional deadline, one target user key and several primary keys.
 */
package com.elvitra.master.modules.task.model.request

data class MultipleSendParam(val deadline: Long?, val toUserKey: String, val primaryKeys: List<String>)
