/*
 * Holds an area paired with a consul; only consulKey and consulName can be reassigned after
 * construction.
 */
package com.elvitra.master.data.bean.map

class AreaAllocationVO(
        val areaKey: String,
        val areaName: String,
        var consulKey: String,
        var consulName: String
)
