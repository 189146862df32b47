/*
 * Describes one comment attachment by key, type and URL, each possibly null.
 */
package com.elvitra.master.modules.task.model.response

data class OrderCommentAttachment(
        val attachmentSourceKey: String?,
        val attachmentSourceType: String?,
        val attachmentSourceUrl: String?
)
