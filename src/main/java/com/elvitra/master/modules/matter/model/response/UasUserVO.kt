/*
 * Holds one user record from a response; every field except taskNums may be null.
 */
package com.elvitra.master.modules.matter.model.response

/**
 * isCheck sits in the constructor, so toggling it changes equals and hashCode results.
 */
data class UasUserVO(
    var isCheck:Boolean=false,
    val avatarPrimaryKey: String?,
    val avatarUrl: String?,
    val businessUnitWorkerInfoVO: BusinessUnitWorkerInfoVO?,
    val nickname: String?,
    val phone: String?,
    val positionPrimaryKeys: String?,
    val primaryKey: String?,
    val registerType: String?,
    val userCode: String?,
    val userName: String?,
    val taskNums:Int
)
