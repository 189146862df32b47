package com.elvitra.executive.modules.me.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(indices = [Index(value = ["user_key"])], tableName = TabName)
data class PushMessage(

    /*主键自增*/
    @PrimaryKey(autoGenerate = true) var mid: Int = 0

) {
    @ColumnInfo(name = column_info_user_key)
    var userKey: String = ""

    /*标题*/
    @ColumnInfo(name = "title")
    var title: String? = null

    /*内容*/
    @ColumnInfo(name = "content")
    var content: String? = null

    /*推送时间*/
    @ColumnInfo(name = column_info_push_time)
    var pushTime: Long? = null

    /*是否已读*/
    @ColumnInfo(name = "is_read")
    var isRead: Boolean = false

    //构造函数重载
    constructor(title: String?, content: String?, pushTime: Long?) : this() {
        // mid stays 0 so Room generates it on insert, and userKey stays empty until set
        // separately.
        this.title = title
        this.content = content
        this.pushTime = pushTime
    }

}
