/*
 * Pairs total and today repair counts with matching EngineerVO lists, plus user info.
 */
package com.elvitra.master.data.bean.map

data class SceneEngineerVO(
    val totalRepairsNum:String?,
    val todayRepairsNum:String?,
    val totalList:List<EngineerVO>?,
    val todayList:List<EngineerVO>?,
    val userInfo: SceneUserInfoVO?
)
