/*
 * Carries one matter tag with its unprocessed count and nested tags; only newNum can be
 * reassigned, and authority defaults to true when omitted.
 */
package com.elvitra.master.modules.matter.model.response

data class MatterTagsVO(
    val code: String?,           //	事项标签code
    val name: String?,    //	标签名称
    var newNum: String?,    //	未处理数量
    val desc: String?,    //	标签描述
    val projectTagKey: String?,    //	标签key
    val tagList: MutableList<TagBean>?,
    val authority:Boolean=true
) {
    companion object {
        const val TAG_ITEM = 0
    }
}
