package com.elvitra.master.modules.login.model.bean

/**
 * 小区列表接口的响应对象
 *
 * @property residenceName 项目名称
 * @property primaryKey 项目ID
 * @property isCheck 是否选择
 */
data class CommunityBean(
    val primaryKey: String,
    val residenceCode: String,
    val residenceName: String,
    var isCheck: Boolean?
)
