package com.elvitra.master.modules.matter.model.response

//社区
data class CommunityVO(
    val primaryKey: String?,
    val residenceName: String?,
    var letter: String?,
    var pinyin: String?
)
