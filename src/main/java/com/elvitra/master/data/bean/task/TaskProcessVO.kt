/*
 * One processing step within TaskDetailVO.nodeList; as a plain class, its equality is by
 * reference.
 */
package com.elvitra.master.data.bean.task

class TaskProcessVO(
    val pictures: ArrayList<String>?,
    val remark: String?,
    val reportTime: Long,
    val result: String?,
    val status: Int,
    val statusName: String,
    val userHeader: String?,
    val userName: String,
    val userTag: String?,
    val videoUrl: String?
)
