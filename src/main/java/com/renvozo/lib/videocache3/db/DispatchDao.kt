/*
 * Room DAO for the dispatch_result table, which maps a string id to one JSON text; callers can
 * read, insert, overwrite the JSON, count, delete one id, or clear the table.
 */
package com.renvozo.lib.videocache3.db

import androidx.annotation.Keep
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Dao
@Keep
interface DispatchDao {

    /**
     * The limit returns at most one row, and the result is null when the id has no row.
     */
    @Query("select * from dispatch_result where id=:id limit 0,1")
    fun getDispatchResult(id: String): DispatchResultEntity?

    @Insert
    fun saveDispatchResult(entity: DispatchResultEntity)

    /**
     * Only bean_json changes; an id with no row is left untouched, so the row must be inserted
     * first.
     */
    @Query("update dispatch_result set bean_json=:value where id=:id")
    fun updateDispatchResult(id: String, value: String)

    @Query("delete from dispatch_result where id=:id")
    fun deleteDispatchResult(id: String)

    @Query("select count(*) as cc from dispatch_result where id=:id")
    fun countDispatchResult(id: String): Int

    @Query("delete from dispatch_result ")
    fun deleteAll()
}
