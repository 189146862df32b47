/*
 * Response with all-nullable fields, where only qrCodeKey can be reassigned.
 */
package com.elvitra.master.modules.task.model.response

data class ToWorkVO(
    val isSuccess: Boolean?,
    val success: Boolean?,
    val message: String?,
    val primaryKey: Any?,
    val bindle: String?,
    var qrCodeKey: String?
)
