/*
 * Holds one patrol task as returned in a response: community, task type, status and mode (each as
 * a code plus a display name), planned and executed times, point counts, and nested lists of
 * points, tracks and assigned users.
 */
package com.elvitra.master.modules.task.model.response

/**
 * Being a data class, equality, hashCode and copy cover all twenty-one properties including the
 * three lists; executeStartTime is a Long while every other time field is a String.
 */
data class TaskDto(
        val communityKey: String,
        val communityName: String,
        val patrolType: Int,//任务类型
        val patrolName: String,
        val status: Int,
        val statusName: String,
        val createdUserKey: String,
        val createdDate: String,
        val patrolModel: Int,
        val patrolModelName: String,//巡逻模式
        val planStartTime: String,
        val planEndTime: String,
        val pointCount: Int,
        val executePointCount: Int,
        val patrolPathKey: String,
        val executeStartTime: Long,//巡逻任务开始时间
        val executeEndTime: String,//巡逻任务结束时间
        val remark: String,
        val pointList: List<TaskPointDto>,//点位列表
        val trackList: List<TrackDto>,//轨迹列表
        val taskUserList: List<TaskUserDto>//执行人员列表
)
