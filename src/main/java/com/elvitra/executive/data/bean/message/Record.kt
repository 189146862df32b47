/*
 * Describes one message entry: text, sender and recipient keys, creation and update times as Long,
 * and integer read and status states, all nullable.
 */
package com.elvitra.executive.data.bean.message

data class Record(
        var appid: String?,
        var createTime: Long?,
        var createUser: String?,
        var enterpriseid: String?,
        var id: Int?,
        var interfaceUrl: String?,
        var message: String?,
        var param: String?,
        var primaryKey: String?,
        var readState: Int?,
        var remark: String?,
        var status: Int?,
        var toUserKey: String?,
        var updateTime: Long?,
        var updateUser: String?
)
