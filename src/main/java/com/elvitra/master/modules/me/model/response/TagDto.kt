/*
 * Tag holder whose primaryKey and tagName are both nullable, so callers must check for null.
 */
package com.elvitra.master.modules.me.model.response

data class TagDto(
    val primaryKey: String?,
    val tagName: String?
)
