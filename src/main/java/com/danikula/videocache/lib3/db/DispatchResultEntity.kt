/*
 * Room row for table dispatch_result: one stored server JSON per id, with the network type and the
 * source of the result.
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
@Entity(tableName = "dispatch_result")
internal data class DispatchResultEntity(
    @PrimaryKey
    val id: String,
    @ColumnInfo(name = "bean_json")
    var json: String?,//服务器返回数据
    @ColumnInfo(name = "network_type")
    val networkType: Int
) {


    /**
     * Values for dispatchFrom; a new object starts at 0, which matches neither.
     */
    companion object {
        const val FROM_PRE_DISPATCH = 1 //预分发
        const val FROM_REAL_DISPATCH = 2 //真正的分发请求
    }

    @ColumnInfo(name = "dispatch_from")
    var dispatchFrom: Int = 0

    /**
     * Equality and hashCode use id, json and networkType only, so two rows that differ only in
     * dispatchFrom compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DispatchResultEntity) return false

        if (id != other.id) return false
        if (json != other.json) return false
        if (networkType != other.networkType) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + (json?.hashCode() ?: 0)
        result = 31 * result + networkType
        return result
    }

    /**
     * Prints only the id and the JSON.
     */
    override fun toString(): String {
        return "id:$id,bean_json:$json"
    }
}
