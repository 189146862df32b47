/*
 * Holds a type string and a key string, and either may be null.
 */
package com.elvitra.master.data.bean.task

data class Type(
    val type: String?,
    val key: String?,
)
