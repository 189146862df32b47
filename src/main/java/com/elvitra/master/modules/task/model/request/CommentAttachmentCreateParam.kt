/*
 * Describes an attachment on a comment, filled in field by field, since every property is mutable
 * and starts as null.
 */
package com.elvitra.master.modules.task.model.request

import java.util.Date

class CommentAttachmentCreateParam {
    var primaryKey: String? = null
    var appid: String? = null
    var enterpriseid: String? = null
    var commentKey: String? = null
    var attachmentName: String? = null
    var attachmentSourceKey: String? = null
    var attachmentSourceType: String? = null
    var attachmentCover: String? = null
    var createTime: Date? = null
    var status: String? = null
    var fileDuration: Int? = null
}
