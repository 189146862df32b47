/*
 * Combines total and pay amounts and member, address and area details with one nested
 * LevyFeesItemParam, since feesList holds a single object.
 */
package com.elvitra.master.data.bean.share

import java.math.BigDecimal

data class LevyGeesDataBean(
    val totalAmount: BigDecimal,
    val payAmount: BigDecimal,
    val memberMobile:String,
    val address: String,
    val owenrName: String,
    val userKey: String,
    val buildArea: String,
    val feesList: LevyFeesItemParam
)
