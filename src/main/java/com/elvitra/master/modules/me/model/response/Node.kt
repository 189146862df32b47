/*
 * Immutable report record: most fields are typed Any and need casting, while reportTime, status
 * and statusName have concrete types.
 */
package com.elvitra.master.modules.me.model.response

data class Node(
    val groupId: Any,
    val pictures: Any,
    val remark: Any,
    val reportTime: Long,
    val result: Any,
    val status: Int,
    val statusName: String,
    val userHeader: Any,
    val userName: Any,
    val userPhone: Any,
    val userTag: Any,
    val videoUrl: Any,
    val voiceFrequencyKey: Any
)
