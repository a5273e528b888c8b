/*
 * Room row for video_base_info holding, per id, a content length, an optional mime type, a source
 * url and a url, plus two extra columns set after construction.
 */
package com.danikula.videocache.lib3.db

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Keep
@Entity(tableName = "video_base_info")
data class VideoInfoEntity(
    @PrimaryKey
    val id: String,
    @ColumnInfo(name = "content_length")
    var length: Int,
    @ColumnInfo(name = "mime")
    var mime: String?,
    @ColumnInfo(name = "source_url")
    var sourceUrl: String,
    @ColumnInfo(name = "url")
    var url: String
) {

    /**
     * An Int flag column that defaults to 0; it is declared outside the constructor, so it is a
     * mutable var that Room sets separately.
     */
    @ColumnInfo(name = "dispatch_url_exists_before")
    var dispatchUrlExistsBefore: Int = 0

    @ColumnInfo(name = "header_url")
    var headerUrl: String? = null


    /**
     * Leaves out the two extra columns.
     */
    override fun toString(): String {
        return "source:$sourceUrl,id:$id,content-length:$length,mime:$mime,url:$url"
    }

    /**
     * Equality and hashCode cover the five constructor fields only; dispatchUrlExistsBefore and
     * headerUrl are ignored.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VideoInfoEntity) return false

        if (id != other.id) return false
        if (length != other.length) return false
        if (mime != other.mime) return false
        if (sourceUrl != other.sourceUrl) return false
        if (url != other.url) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + length
        result = 31 * result + (mime?.hashCode() ?: 0)
        result = 31 * result + sourceUrl.hashCode()
        result = 31 * result + url.hashCode()
        return result
    }
}
