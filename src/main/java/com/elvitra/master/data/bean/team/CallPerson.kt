/*
 * Data class with a person's keys, names, avatar, phone, position keys and task counts.
 */
package com.elvitra.master.data.bean.team

/**
 * Only pinyin and letter are var; pinyin defaults to an empty string, while letter must be passed.
 */
data class CallPerson(
    val primaryKey: String,
    val nickname: String,
    val avatarPrimaryKey: String,
    val avatarUrl: String,
    val userCode: String,
    val userName: String,
    val phone: String,
    val positionPrimaryKeys: String,
    val taskNums: Int,
    var pinyin: String? = "",
    var letter: String?,
    val registerType: String?,
    val taskNumber: Int?//加班呼叫人的任务数量
)
