/*
 * Key and name pair with a mutable isSelected flag, false by default.
 */
package com.elvitra.master.data.bean.map

class SimpleKeyVO (
    val key: String, //id
    val name: String, // 名称
    var isSelected: Boolean = false

)
