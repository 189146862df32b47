/*
 * Holds paired total and today counts for cleaning, building in, building out and garbage, all as
 * nullable strings, plus user info.
 */
package com.elvitra.master.data.bean.map

data class SceneCleanVO(
    val totalCleaningNum:String?,//保洁总任务数
    val todayCleaningNum:String?,
    val totalBuildingInNum:String?,
    val todayBuildingInNum:String?,
    val totalBuildingOutNum:String?,
    val todayBuildingOutNum:String?,
    val totalGarbageNum:String?,
    val todayGarbageNum:String?,
    val userInfo:SceneUserInfoVO?
)
