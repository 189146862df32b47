package com.elvitra.master.data.bean.task

/**
 * Every field is nullable, so callers must handle each value, pointList included, being absent.
 */
data class MangerPatrolVO(

    //主键
    val primaryKey: String?,
    //任务状态
    val taskStatus: Int?,
    //是否可以开始巡检
    val hasStart: Int?,
    //实际开始巡检时间
    val executeStartTime: Long?,
    //实际结束巡检时间
    val executeEndTime: Long?,
    //任务结束时间
    val planEndTime: Long?,
    //巡检用时
    val executeTime: Long?,
    //预计巡检用时
    val needTime: Long?,
    //任务说明
    val remark: String?,

    val pointList: List<ManagerInspectPointDTO>?
)
