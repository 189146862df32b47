/*
 * Request model holding four nullable strings, compared and copied by value.
 */
package com.elvitra.master.modules.task.model.request

data class ToWorker(
    val projectKey: String?,
    val groupPosition: String?,
    val qrCodeKey: String?,
    val qrDate: String?,
)
