package com.elvitra.master.modules.task.model.response

/**
 * 楼梯点位列表
 */
data class StairsPointVO(
    val buildKey: String,
    val buildName: String,
    val unitKey: String,
    val unitName: String,
    val floorNum: Int,
    val buildPointList: List<BuildPoint>
)
