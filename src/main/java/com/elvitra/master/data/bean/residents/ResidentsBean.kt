/*
 * Immutable resident record with user key, name, phone and type, plus nullable member type and
 * building, unit and house names.
 */
package com.elvitra.master.data.bean.residents

/**
 * residenceNameList, tagKeyList and tagList are typed Any, so callers must cast them before use.
 */
data class ResidentsBean(
    val isValidate: Boolean,
    val residenceNameList: Any,
    val tagKeyList: Any,
    val tagList: Any,
    val userKey: String,
    val userName: String,
    val userPhone: String,
    val userType: String,//用户类型
    val userTypeName: String,
    val memberType: String?,
    val buildingName: String?,
    val unitName: String?,
    val houseName: String?

)
