package com.elvitra.master.modules.task.model.response

/**
 * 工单流转信息
 */
data class WorkOrderNodeDTO(
    val userName: String?,
    val userHeader: String?,
    val userTag: String?,
    val reportTime: Long,//上报时间
    val remark: String?,
    val status: Int?,
    val statusName: String?,
    val result: String?,
    val pictures: ArrayList<String>?,
    val videoUrl: String?,//视频
    val groupId: String?,
    val userPhone: String?,
    val voiceFrequencyKey: List<String>?
)
