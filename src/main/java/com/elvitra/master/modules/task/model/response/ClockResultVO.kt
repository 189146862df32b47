package com.elvitra.master.modules.task.model.response

/**
 * 扫码返回的实体类
 */
data class ClockResultVO(
    val isFirst: Boolean,
    val longitude: String,
    val latitude: String,
    val pointKey: String,
    val isEnd: Boolean,
    val buildKey: String,
    val unitKey: String,
    val floorKey: String,
    val taskKey: String,
    val totalNum: Integer,
    val scanTotalNum: Integer,
    val qrCodeKey:String,
    val queryWork: Boolean //提示
)
