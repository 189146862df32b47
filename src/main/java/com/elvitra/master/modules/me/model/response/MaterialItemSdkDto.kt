/*
 * Holds one material entry as an immutable value with a BigDecimal price; createUserKey and remark
 * are typed Any, so callers must check their type.
 */
package com.elvitra.master.modules.me.model.response

import java.math.BigDecimal

data class MaterialItemSdkDto(
    val createTime: Long,
    val createUserKey: Any,
    val feeKey: String,
    val materialName: String,
    val materialPrice: BigDecimal,
    val orderInfoKey: String,
    val primaryKey: String,
    val remark: Any,
    val status: Int,
    val taskInfoKey: String,
    val templateKey: String,
    val updateTime: Long,
    val updateUser: String
)
