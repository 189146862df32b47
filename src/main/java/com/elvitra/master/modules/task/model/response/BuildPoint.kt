package com.elvitra.master.modules.task.model.response

/**
 * @describe 楼层扫码
 */
data class BuildPoint(
    val floorKey: String,
    val floorName: String,
    val scanNum: Int,
    val totalNum: Int,
    val floorPointScan: List<FloorPointScan>
)
