/*
 * Holds a tag's key, name and usage count, all non-null.
 */
package com.elvitra.master.modules.matter.model.response

data class TagBean(
    val key: String,
    val tagName: String,
    val usedCount: Number
)
