/*
 * Room entity for one stored event row. The table and column names are constants shared with the
 * DAO's queries.
 */
package com.quavivio.traceevent.store.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * The composite index on event ID, then create time, matches the DAO's filter on both columns.
 */
@Entity(
        tableName = TABLE_NAME,
        indices = [Index(value = [COLUMN_NAME_EVENT_ID, COLUMN_NAME_CREATE_TIME])])
/**
 * An id of 0 lets Room generate the key on insert.
 */
internal class TraceEventItem(@PrimaryKey(autoGenerate = true) var id: Int = 0) {
    @ColumnInfo(name = COLUMN_NAME_EVENT_ID)
    var event_id: String = ""

    @ColumnInfo(name = COLUMN_NAME_PARAM)
    var param: String = ""

    @ColumnInfo(name = COLUMN_NAME_CREATE_TIME)
    var create_time: Long = 0
}

/**
 * 数据库表
 */
internal const val TABLE_NAME = "trace_event"

/**
 * 时间字段
 */
internal const val COLUMN_NAME_CREATE_TIME = "create_time"

/**
 * 事件id
 */
internal const val COLUMN_NAME_EVENT_ID = "event_id"

/**
 * 参数
 */
internal const val COLUMN_NAME_PARAM = "param"
