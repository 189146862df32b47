package com.elvitra.master.data.bean.map

/**
 * @description: 巡更对象
 **/
data class PatrolDetailVO(
    val communityKey: String,
    val communityName: String,
    val createdDate: Long,
    val createdUserKey: String,
    val modifiedDate: Long,
    val modifiedUserKey: String,
    val patrolModel: Int,
    val patrolModelName: String,
    val patrolType: Int,
    val patrolTypeName: String,
    val planEndTime: Long,
    val planStartTime: Long,
    val pointCount: Int,
    val pointList: MutableList<Point>,
    val primaryKey: String,
    val remark: String,
    val status: Boolean
)
