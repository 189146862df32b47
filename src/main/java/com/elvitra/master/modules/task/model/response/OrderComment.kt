/*
 * Holds a user's scored comment on an order with its attachments; every field may be null.
 */
package com.elvitra.master.modules.task.model.response

data class OrderComment(
        val userKey: String?,
        val createTime: Long?,
        val score: Double?,
        val commentContent: String?,
        val attachmentList: List<OrderCommentAttachment>?
)
