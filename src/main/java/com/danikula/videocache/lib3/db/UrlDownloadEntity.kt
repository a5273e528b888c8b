/*
 * Room row for url_download_info linking an id, which UrlDownloadDao queries as a file name, to a
 * url.
 */
package com.danikula.videocache.lib3.db

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Keep
@Entity(tableName = "url_download_info")
data class UrlDownloadEntity(
    @PrimaryKey
    val id: String,
    @ColumnInfo(name = "url")
    val url: String
) {

    override fun toString(): String {
        return "UrlDownloadEntity=> id:$id , url:$url "
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UrlDownloadEntity) return false

        if (id != other.id) return false
        if (url != other.url) return false

        return true
    }

    /**
     * Combines both fields as 31 * id.hashCode() + url.hashCode(), matching equals, which compares
     * the same two fields.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + url.hashCode()
        return result
    }
}
