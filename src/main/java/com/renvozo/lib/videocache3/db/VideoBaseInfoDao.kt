/*
 * Room DAO over video_cache_info rows keyed by id: fetch one or null, insert, update, and delete
 * one id or all rows.
 */
package com.renvozo.lib.videocache3.db

import androidx.annotation.Keep
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

@Keep
@Dao
interface VideoBaseInfoDao {

    @Query("select * from video_cache_info where id=:id limit 0,1")
    fun getOne(id: String): VideoInfoEntity?

    @Insert
    fun insert(videoInfo: VideoInfoEntity)

    /**
     * Room matches the row on its primary key id, so an absent id changes nothing.
     */
    @Update
    fun update(videoInfo: VideoInfoEntity)

    @Query("delete from video_cache_info where id=:id")
    fun deleteOne(id: String)

    @Query("delete from video_cache_info ")
    fun deleteAll()
}
