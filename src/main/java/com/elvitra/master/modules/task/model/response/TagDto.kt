/*
 * Pairs a tag's key with its name, and either may be null.
 */
package com.elvitra.master.modules.task.model.response

data class TagDto(
    val primaryKey: String?,
    val tagName: String?
)
