/*
 * Pairs a list of FeeBean rows with an independently supplied total count.
 */
package com.elvitra.master.data.bean.residents

data class RushFeeBean(
    val rows: List<FeeBean>,
    val total: Int
)
