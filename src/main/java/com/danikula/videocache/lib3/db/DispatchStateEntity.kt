/*
 * Room row for table VideoDispatchState: per id, an integer dispatch state and a non-null error
 * log.
 */
package com.danikula.videocache.lib3.db

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * dispatch_state：
 * 2:success
 * 3:use_source_url
 * 4:redispatch_use_source_url
 * 5:没网，没办法分发
 * 6:前缀没匹配上
 * 7:url前缀在back_url_index为空
 * 8:分发结果中back_url_index没值
 *
 *
 */

@Keep
@Entity(tableName = "VideoDispatchState")
internal data class DispatchStateEntity(
    @PrimaryKey
    val id: String,
    @ColumnInfo(name = "dispatch_state")
    val state: Int,
    @ColumnInfo(name = "error_log")
    val errorLog: String

) {
    /**
     * These are the codes stored in dispatch_state; they match the list in the class comment, and
     * no constant uses 1.
     */
    companion object {
        /**
         * 分发状态
         */
        const val STATE_UNKNOWN = 0
        /**
         * Declared out of numeric order; the value 8 is what gets stored, not its position in the
         * list.
         */
        const val STATE_NO_BACK_URL_INDEX_ERROR = 8    //分发结果中back_url_index没值
        const val STATE_OK = 2
        const val STATE_USE_SOURCE_URL = 3
        const val STATE_REDISPATCH_USE_SOURCE_URL = 4
        const val STATE_NO_NETWORK = 5
        const val STATE_NO_PREFIX = 6
        const val STATE_URL_PREFIX_INDEX_ERROR = 7
    }
}
