/*
 * Wraps a single Data node; equality and copy come from data class.
 */
package com.elvitra.master.data.bean.task

data class OrderTypeBean(
    val data: Data
)
