/*
 * Room queries over the trace_event table: insert one row, and count or delete the rows of one
 * event ID created strictly before a given time.
 */
package com.quavivio.traceevent.store.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Dao
internal interface TraceEventDao {
    @Insert
    fun insert(pageViewItem: TraceEventItem): Long

    @Query("SELECT  Count(*) FROM $TABLE_NAME " +
            "WHERE $COLUMN_NAME_CREATE_TIME < :maxTime " +
            "AND $COLUMN_NAME_EVENT_ID  = :eventId")
    fun count(eventId: String, maxTime: Long): Long

    @Query("DELETE FROM $TABLE_NAME " +
            "WHERE $COLUMN_NAME_CREATE_TIME < :maxTime " +
            "AND $COLUMN_NAME_EVENT_ID  = :eventId")
    fun delete(eventId: String, maxTime: Long): Int

    /**
     * Counts all rows of eventId, with no time bound.
     */
    @Query("SELECT COUNT(*) FROM $TABLE_NAME WHERE $COLUMN_NAME_EVENT_ID  = :eventId")
    fun query(eventId: String): Long
}
