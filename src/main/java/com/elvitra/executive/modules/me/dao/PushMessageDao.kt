/*
 * Stores push messages per user key through Room: inserts return the new row ids, and two queries
 * page a user's messages newest first, twenty at a time, the second taking an earlier push time as
 * its cursor.
 */
package com.elvitra.executive.modules.me.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

import com.syvara.core.utils.SPUtils
import com.elvitra.executive.modules.me.entity.PushMessage
import com.elvitra.executive.modules.me.entity.TabName
import com.elvitra.executive.modules.me.entity.column_info_push_time
import com.elvitra.executive.modules.me.entity.column_info_user_key

/**
 * Both queries default userKey to the "user_key" value fetched from SPUtils on each call, so that
 * stored key is used unless a caller passes one.
 */
@Dao
interface PushMessageDao {


    //新增数据
    @Insert
    fun insertAll(vararg messages: PushMessage): Array<Long>


    //查询 最新的20条
    @Query("SELECT * FROM  $TabName WHERE $column_info_user_key = :userKey  order by  $column_info_push_time desc limit 20")
    fun queryUpToDate(userKey: String? = SPUtils.getInstance()
        .getString("user_key", "")): List<PushMessage>


    //查询指定时间之前的20条
    @Query("SELECT  * FROM  $TabName WHERE  $column_info_push_time < :pushTiME AND $column_info_user_key = :userKey  order by  $column_info_push_time desc  limit 20")
    fun under(
        pushTiME: Long,
        userKey: String? = SPUtils.getInstance().getString("user_key", "")
    ): List<PushMessage>


}
