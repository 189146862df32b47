/*
 * Wraps a single nullable primary key; no other fields.
 */
package com.elvitra.master.modules.matter.model.response

data class H5UrlVO(
    val primaryKey : String?
)
