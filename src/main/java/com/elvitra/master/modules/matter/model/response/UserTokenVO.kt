/*
 * Wraps a single token string from a response, which may be null.
 */
package com.elvitra.master.modules.matter.model.response

data class UserTokenVO(
    val token: String?
)
