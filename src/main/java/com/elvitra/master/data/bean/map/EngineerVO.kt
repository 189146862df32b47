/*
 * Holds a nullable name and num, compared by value as a data class.
 */
package com.elvitra.master.data.bean.map

data class EngineerVO(
    val name: String?,
    val num: String?
)
