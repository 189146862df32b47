/*
 * Holds one page of ResidentsBean rows plus a separately reported total count.
 */
package com.elvitra.master.data.bean.residents

data class ResidentsVO(
    val total: Int,
    val rows: List<ResidentsBean>
)
