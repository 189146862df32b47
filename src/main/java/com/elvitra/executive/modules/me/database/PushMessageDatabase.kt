/*
 * Holds one Room database named "push-message" for PushMessage rows and hands out its DAO through
 * the companion.
 */
package com.elvitra.executive.modules.me.database

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

import com.elvitra.executive.modules.me.dao.PushMessageDao
import com.elvitra.executive.modules.me.entity.PushMessage
import com.elvitra.master.global.MyApplication

@Database(
    entities = [PushMessage::class],
    version = 1
)
abstract class PushMessageDatabase : RoomDatabase() {
    companion object {
        /**
         * Built once, when the companion is first touched, so MyApplication.context_2 must already
         * be set by then.
         */
        private val db: PushMessageDatabase = Room.databaseBuilder(
            MyApplication.context_2,
            PushMessageDatabase::class.java, "push-message"
        ).build()

        fun getDb(): PushMessageDatabase = db
    }

    abstract fun pushMessageDao(): PushMessageDao
}
