/*
 * Carries one task error record: keys, the community manager, linked task ids, a work-order count,
 * trail entries, a title, planned and executed times with start and end flags, and point values.
 * Each constructor argument is assigned to a same-named mutable property, so any field can change
 * after construction.
 */
package com.elvitra.master.modules.task.model.response

import java.util.ArrayList

/**
 * workOrderNum alone has a default of 0; lookPropertyTaskIds and trailList must be non-null, the
 * rest accept null.
 */
class TaskErrorVO(
    primaryKey: String?,
    communityManagerName: String?,
    lookPropertyTaskIds: ArrayList<String>,
    workOrderNum: Int = 0,
    trailList: List<String>,
    title: String?,
    startTime: Long?,
    endTime: Long?,
    executeStartTime: Long?,
    executeEndTime: Long?,
    executeStartFlag: String?,
    executeEndFlag: String?,
    pointsValue: String?,
    pointsUserValue: String?
) {
    var primaryKey: String? = primaryKey
    var communityManagerName: String? = communityManagerName
    /**
     * Keeps the caller's list reference, so the caller's later edits show here.
     */
    var lookPropertyTaskIds: ArrayList<String> = lookPropertyTaskIds
    var workOrderNum: Int = workOrderNum
    var trailList: List<String> = trailList
    var title: String? = title
    var startTime: Long? = startTime
    var endTime: Long? = endTime
    var executeStartTime: Long? = executeStartTime
    var executeEndTime: Long? = executeEndTime
    var executeStartFlag: String? = executeStartFlag
    var executeEndFlag: String? = executeEndFlag
    var pointsValue: String? = pointsValue
    var pointsUserValue: String? = pointsUserValue
}
