/*
 * Response value whose naming fields and attachment list may be null, while startTime, endTime and
 * deposit are always present.
 */
package com.elvitra.master.modules.task.model.response

data class DepositRefundVO(
        val primaryKey: String?,
        val communityName: String?,
        val buildingName: String?,
        val unitName: String?,
        val houseName: String?,
        val startTime: Long,
        val endTime: Long,
        val deposit: Double,
        val attachmentList: List<String>?
)
