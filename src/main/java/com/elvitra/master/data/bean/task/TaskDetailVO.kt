/*
 * Immutable record of one task's details, whose processing steps are carried in nodeList as
 * TaskProcessVO entries; as a data class it gets value-based equals, hashCode and copy.
 */
package com.elvitra.master.data.bean.task

data class TaskDetailVO(
    val attachments: ArrayList<String>?,
    val endTime: Long?,
    val fromAccount: String,
    val key: String,
    val nodeList: List<TaskProcessVO>,
    val status: Int,
    val processStatus: Int,
    val statusName: String,
    val taskDesc: String,
    val taskTag: String?,
    val title: String?,
    val updateTime: Long,
    val userHead: String?,
    val userName: String,
    val userPhone: String?,
    val userTag: String?,
    val videoUrl: String?,
    val workTag: String,
    val fromUserType:Int,
    val executeUser:Boolean
)
