package com.elvitra.master.data.bean.map

/**
 * Longitude and latitude are each nullable, so check both before using them as a coordinate.
 */
data class SceneDeviceVO(
    val primaryKey: String?,//	主键
    val targetKey: String?,//		关联目标主键
    val targetType: String?,//	关联目标类型
    val drawType: String?,//	绘制类型
    val iconUrl: String?,//	图标链接
    val targetSpaceType: String?,//	目标空间类型
    val targetSpaceName: String?,//	目标空间名称
    val longitude: Double?,//	经度
    val latitude: Double?//	纬度
)
