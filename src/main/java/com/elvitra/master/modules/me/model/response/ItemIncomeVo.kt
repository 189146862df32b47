/*
 * Holds one income record as an immutable value; amounts are BigDecimal, and only taskCreateTime,
 * communityName and projectTagName may be null.
 */
package com.elvitra.master.modules.me.model.response

import java.math.BigDecimal

data class ItemIncomeVo(
    val createTime: Long,
    val createUserKey: String,
    val monthPrice: BigDecimal,
    val orderInfoKey: String,
    val price: BigDecimal,
    val primaryKey: String,
    val profitUserKey: String,
    val remark: String,
    val status: Int,
    val taskCreateTime: Long?,
    val taskInfoKey: String,
    val totalPrice: BigDecimal,
    val updateTime: Long,
    val updateUser: String,
    val communityName: String?,
    val projectTagName: String?
)
