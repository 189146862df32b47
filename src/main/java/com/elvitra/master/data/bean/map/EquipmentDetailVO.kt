/*
 * Immutable detail holder in which every field, including the nested configuration object, may be
 * null.
 */
package com.elvitra.master.data.bean.map

data class EquipmentDetailVO(
    val url: String?,
    val videoUrl: String?,
    val instanceId: String?,
    val workDays: Int?,//运行天数
    val state: Boolean?,//运行状态
    val lastTime: String?,
    val configInfo: EquipmentCondigInfoVO?
)
