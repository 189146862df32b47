/*
 * Immutable income holder with BigDecimal amounts, a list of item rows and an integer total.
 */
package com.elvitra.master.modules.me.model.response

import java.math.BigDecimal

data class MyIncomeVo(
    val monthPrice: BigDecimal,
    val rows: List<ItemIncomeVo>,
    val total: Int,
    val totalPrice: BigDecimal
)
