/*
 * Room data access for three dispatch tables: VideoDispatchState holds a state code and error log
 * per id, dispatch_result holds the returned JSON, and raw_dispatch_result holds a raw JSON copy.
 * Each table has inserts, single-row lookups by id and deletes, and no method touches two tables.
 */
package com.danikula.videocache.lib3.db

import androidx.annotation.Keep
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Keep
@Dao
internal interface DispatchDao {

    /**
     * Counts rows by primary key, so the result is 0 or 1 and can be checked before inserting.
     */
    @Query("select count(*) as cc from VideoDispatchState where id=:id")
    fun countDispatchState(id: String): Int

    @Query("select count(*) as cc from dispatch_result where id=:id")
    fun countDispatchResult(id: String): Int

    @Query("update VideoDispatchState set dispatch_state=:state where id=:id")
    fun updateDispatchState(id: String, state: Int)

    @Query("update VideoDispatchState set error_log =:error  where id=:id")
    fun updateDispatchLog(id: String, error: String)

    /**
     * Sets state and log in one statement; updating an id that has no row changes nothing.
     */
    @Query("update VideoDispatchState set dispatch_state=:state,error_log =:error where id=:id")
    fun updateDispatchState(id: String, state: Int, error: String)

    @Query("update dispatch_result set bean_json=:value where id=:id")
    fun updateDispatchResult(id: String, value: String)

    @Query("delete from raw_dispatch_result")
    fun deleteRawDispatchData()

    @Insert
    fun saveDispatchState(entity: DispatchStateEntity)


    @Query("select * from VideoDispatchState  where id=:id limit 0,1")
    fun getDispatchState(id: String): DispatchStateEntity?

    @Query("delete from VideoDispatchState where id=:id")
    fun deleteDispatchState(id: String)

    @Query("delete from VideoDispatchState")
    fun deleteDispatchStates()


    @Insert
    fun saveDispatchResult(entity: DispatchResultEntity)

    @Query("select * from dispatch_result where id=:id limit 0,1")
    fun getDispatchResult(id: String): DispatchResultEntity?

    @Query("delete from dispatch_result where id=:id")
    fun deleteDispatchResult(id: String)

    @Query("delete from dispatch_result ")
    fun deleteDispatchResults()

    @Insert
    fun saveDispatchRawResult(entity: DispatchResultRawEntity)


    @Query("select * from raw_dispatch_result where id=:id limit 0,1")
    fun getDispatchRawResult(id: String): DispatchResultRawEntity?

    @Query("delete from raw_dispatch_result where id=:id")
    fun deleteDispatchRawResult(id: String)
}
