/*
 * Defines the Room database holding the single trace_event table, stored in the file
 * trace_event.db.
 */
package com.quavivio.traceevent.store.db

import android.app.Application

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [TraceEventItem::class], version = 1)
internal abstract class TraceEventDatabase : RoomDatabase() {
    abstract fun pageViewDao(): TraceEventDao

    companion object {
        /**
         * Builds a new database instance on each call. DBStorageCenter calls it once, through its
         * lazy DAO.
         */
        fun getDB(application: Application): TraceEventDatabase {
            return Room.databaseBuilder(application,
                    TraceEventDatabase::class.java,
                    "trace_event.db")
                    .build()
        }
    }
}
