/*
 * Room row for table raw_dispatch_result, mapping an id to a nullable JSON string, with value
 * equality on both fields.
 */
package com.danikula.videocache.lib3.db

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 当前数据仅支持单条，如果多条，得在id前面加一些信息作区分，先观察下。
 * 清理的话，需要设定一些清理条件
 *
 *
 */
@Keep
@Entity(tableName = "raw_dispatch_result")
internal data class DispatchResultRawEntity(
    @PrimaryKey
    val id: String,
    @ColumnInfo(name = "bean_json")
    var json: String?//服务器返回数据
) {


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DispatchResultRawEntity) return false

        if (id != other.id) return false
        if (json != other.json) return false

        return true
    }

    /**
     * A null json adds 0, so a row with null json hashes to 31 times id.hashCode().
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + (json?.hashCode() ?: 0)
        return result
    }

    /**
     * Uses the same text format as DispatchResultEntity.toString.
     */
    override fun toString(): String {
        return "id:$id,bean_json:$json"
    }
}
