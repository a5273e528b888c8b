/*
 * Room access to url_download_info, keyed by a file name stored in the id column.
 */
package com.danikula.videocache.lib3.db

import androidx.annotation.Keep
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Keep
@Dao
interface UrlDownloadDao {

    @Insert
    fun addUrlDownloadInfo(entity: UrlDownloadEntity)

    /**
     * Returns only the url column, or null when no row has that id.
     */
    @Query("select url from url_download_info where id=:fileName limit 0,1")
    fun getUrlDownload(fileName: String): String?

    @Query("delete from url_download_info where id=:fileName")
    fun delete(fileName: String)

    @Query("delete from url_download_info")
    fun deleteAll()
}
