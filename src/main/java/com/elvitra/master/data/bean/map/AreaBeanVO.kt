/*
 * Groups AreaPointVO points under one area key and name, with value equality over all three
 * fields.
 */
package com.elvitra.master.data.bean.map

data class AreaBeanVO(
    val areaKey: String,
    val areaName: String,
    val list: List<AreaPointVO>
)
