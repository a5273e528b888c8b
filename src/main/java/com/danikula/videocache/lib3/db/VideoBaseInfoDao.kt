/*
 * Room access to video_base_info rows, which are looked up, inserted, updated and deleted by their
 * string id.
 */
package com.danikula.videocache.lib3.db

import androidx.annotation.Keep
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

@Keep
@Dao
interface VideoBaseInfoDao {

    @Query("select * from video_base_info where id=:id limit 0,1")
    fun getOne(id: String): VideoInfoEntity?

    @Insert
    fun insert(entity: VideoInfoEntity)

    @Query("delete from video_base_info where id=:id")
    fun deleteOne(id: String)

    @Update
    fun update(entity: VideoInfoEntity)

    @Query("delete from video_base_info ")
    fun deleteAll()
}
