/*
 * Groups BigDecimal amounts, the ids of the fees covered, a Long start and end time and a cost
 * name; calcTotalAmount alone is an Int.
 */
package com.elvitra.master.data.bean.share

import java.math.BigDecimal

data class LevyFeesItemParam(
    val totalDueAmount: BigDecimal,
    val totalDebtsAmount: BigDecimal,
    val feesIdList: List<String>,
    val stateDate: Long,
    val endDate: Long,
    val costName: String,
    val totalWaivAmount: BigDecimal,
    val totalPrecAmount:BigDecimal,
    val stanAmount:BigDecimal,
    val calcTotalAmount: Int
)
