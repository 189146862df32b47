/*
 * Response model of nullable worker fields plus a nested BusinessUnitWorkerInfoVO; every property
 * is a constructor parameter, so all of them count in equals and hashCode.
 */
package com.elvitra.master.modules.task.model.response

data class Bindle(
    var isCheck: Boolean = false,
    val avatarPrimaryKey: String?,
    val avatarUrl: String?,
    val businessUnitWorkerInfoVO: BusinessUnitWorkerInfoVO?,
    val nickname: String?,
    val phone: String?,
    val positionPrimaryKeys: String?,
    val primaryKey: String?,
    val registerType: String?,
    val taskNumber: Int?,
    val userCode: String?,
    val punchStatusName: String?,
    val userName: String?,
    var letter: String?,
    val catrgoryNames: List<String>?,
    var pinyin:String?,
    val workerKey: String?,
    val userPrimaryKey: String?,
    val workerCategoryCode: String?,
    val workerCategoryName: List<String>?,

    val taskCount: Int?,
    val positionName: String?,
)
