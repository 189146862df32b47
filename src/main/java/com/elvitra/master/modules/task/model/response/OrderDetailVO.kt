/*
 * Holds the details of one work order as an immutable value: identifiers, status, initiator, task
 * text and media, process nodes, tags, comments, project and residence names, and a group of
 * boolean flags.
 */
package com.elvitra.master.modules.task.model.response

/**
 * Most properties are nullable, but endTime, review and the flags from redeploy through detail are
 * non-null, so every instance must supply them. As a data class, its equals, hashCode and copy
 * cover every property.
 */
data class OrderDetailVO(
    val key: String?,
    val formKey: String?,
    val status: Int?,
    val processStatus: String?,
    val statusName: String?,
    val workTag: String?,
    val updateTime: Long?,
    val userName: String?,
    val userPhone: String?,//发起人手机号
    val userHead: String?,
    val userTag: String?,
    val endTime: Long,
    val address: String?,
    val title: String?,
    val taskDesc: String?,
    val taskTag: String?,
    val attachments: List<String>?,
    val videoUrl:String?,
    val fromAccount: String?,
    val fromUserType: Number?,
    val executeUser: Boolean?,
    val review: Boolean,
    val callback: Boolean?,
    val waitPay: Boolean?,
    val nodeList: List<WorkOrderNodeDTO>?,
    val expectVisitTime: Long?,//期望上门时间
    val expectVisitTimeRange: String?,
    val voiceUrl:List<String>?,//录音
    val tagKeyList:List<TagDto>?,//标签
    val projectTagKey:String?,
    val priority:Int?,//优先级
    val tagName:String?,
    val tagTypeKey:String?,
    val commentList:List<OrderComment>?,//批注
    val projectName:String?,
    val residenceName:String?,
    val redeploy:Boolean,
    val accept:Boolean,//是否可以接单
    val refuse:Boolean,
    val cancel:Boolean,
    val arrive:Boolean,
    val handle: Boolean,
    val reported: Boolean,
    val redeployUser:Boolean,
    val detail:Boolean,
    val reportUserName:String?,
    val projectKey:String?
)
