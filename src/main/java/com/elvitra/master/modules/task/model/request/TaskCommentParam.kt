/*
 * Comment request that is filled in by setting properties after construction.
 */
package com.elvitra.master.modules.task.model.request

/**
 * Every property starts as null, so any field left unset stays null.
 */
class TaskCommentParam {
    var targetKey: String? = null //评价目标Key
    var commentType: String? = null //评价分类
    var commentTitle: String? = null //评价标题
    var commentContent: String? = null //评价内容
    var score: Double? = null //评分
    var commentAttachmentList: List<CommentAttachmentCreateParam>? = null //附件列表
}
