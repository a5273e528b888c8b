/*
 * One row of dispatch_result: a primary-key id and a nullable JSON string stored in the bean_json
 * column.
 */
package com.renvozo.lib.videocache3.db

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "dispatch_result")
@Keep
data class DispatchResultEntity(
        @PrimaryKey val id: String,
        @ColumnInfo(name = "bean_json") var json: String?
) {
    override fun toString(): String {
        return "id:$id,bean_json:$json"
    }
}
