/*
 * Pairs a list of decoration application rows with an integer total.
 */
package com.elvitra.master.data.bean.residents

data class DecorationApplicationRecord(
    val rows: List<DecorationApplicationRecordSon>,
    val total: Int
)
