/*
 * Stores scoped key/value records in one SQLite table. Every public read or write moves to
 * Dispatchers.IO and takes this object's monitor. It then deletes rows whose positive expiredDate
 * is already past, does its work and, in most cases, closes the database. The helper is built
 * lazily from the first Context passed in and is reused after that. setValue wraps
 * setValueInternal, which rejects oversized values or scopes before it inserts or updates, and
 * getStorageInfo groups rows by scope to report sizes and keys.
 */
package com.renvozo.webview.core

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.renvozo.webview.protocol.exception.ProtocolException
import lib.shared.webview.util.ToastLogUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object LocalStorageManager {

    /**
     * Set on first use by getOrCreateDbHelper and shared by every operation, so later Context
     * arguments do not change which database is opened.
     */
    private var dbHelper: LocalStorageDbHelper? = null

    /**
     * Per-scope cap of 10 * 1024 * 1024 = 10485760. It is compared with a scope's summed column
     * lengths plus the new value's length, and it is returned as limitScopeSize.
     */
    private var storageLimit = 10 * 1024 * 1024


    /**
     * Schema version 1; onUpgrade and onDowngrade leave the existing table untouched.
     */
    private class LocalStorageDbHelper(context: Context)
        : SQLiteOpenHelper(context, "MTWebView_LocalStorage.db", null /* factory */, 1 /* version */) {

        override fun onCreate(db: SQLiteDatabase) {
            // Rows are unique only by _id, because (scope, _key) has no unique constraint, so
            // setValueInternal scans the scope itself to choose between insert and update.
            val script = "CREATE TABLE LocalStorage(_id INTEGER PRIMARY KEY autoincrement, scope TEXT,\n" +
                    "                                     _key TEXT, value TEXT, updateBy TEXT, createdDate LONG, expiredDate LONG, \n" +
                    "                                     updatedDate LONG)"
            db.execSQL(script)
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            // do nothing
        }

        override fun onDowngrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            // do nothing
        }

    }

    @Synchronized
    private fun getOrCreateDbHelper(context: Context): LocalStorageDbHelper {
        if (dbHelper == null) {
            dbHelper = LocalStorageDbHelper(context)
        }
        return dbHelper!!
    }

    private fun getDbHelper(context: Context) = getOrCreateDbHelper(context)


    /**
     * 设置值
     */
    suspend fun setValue(context: Context, localStorage: LocalStorage): Boolean {
        // Every value written through setValue is stamped as coming from "android" before any size
        // check runs.
        localStorage.updateBy = "android"

        // Any exception, including the 422 and 431 ProtocolExceptions, is logged and turned into
        // false instead of propagating.
        return try {
            setValueInternal(context, localStorage)
            true
        } catch (e: Exception) {
            ToastLogUtils.toastLogE("MTWebView_LocalStorage", e.toString(), e)
            false
        }
    }

    @Throws(ProtocolException::class)
    suspend fun setValueInternal(context: Context, localStorage: LocalStorage) {
        // Measured in UTF-8 bytes. For example, 400,000 three-byte characters make 1,200,000 bytes
        // and are rejected even though the string's length is only 400,000.
        val valueBytes = localStorage.value.toByteArray(Charsets.UTF_8)
        if (valueBytes.size > 1024 * 1024) {
            throw ProtocolException(422, "value 大于1M")
        }

        withContext(Dispatchers.IO) {
            // Locking on the object serialises this write with the reads and deletes, so the size
            // scan and the write see the same table.
            synchronized(LocalStorageManager) {
                val db = getDbHelper(context).writableDatabase
                // Expired rows are purged first so they don't count toward the scope total; an
                // expiredDate of 0 means the row never expires.
                db.delete("LocalStorage",
                        "expiredDate > 0 AND expiredDate < ${System.currentTimeMillis()}", null)

                // 先查询出这个作用域全部的数据
                val existingCursor = db.query("LocalStorage",
                        arrayOf("LENGTH(scope) + LENGTH(_key) + LENGTH(value) + LENGTH(updateBy) + LENGTH(createdDate) + LENGTH(expiredDate) + LENGTH(updatedDate) size",
                                "_key", "value"), "scope = ?",
                        arrayOf(localStorage.scope), null, null, null)

                var isNewRow = true
                var totalSize = 0
                if (existingCursor != null) {
                    while (existingCursor.moveToNext()) {
                        val size = existingCursor.getInt(0)
                        // A matching key means this is an update. Subtracting the old value's
                        // length makes the new value replace it instead of adding to it: a scope
                        // total of 5000 with an old value of length 300 and a new one of length
                        // 500 is checked as 5000 - 300 + 500 = 5200.
                        if (existingCursor.getString(1) == localStorage.key) {
                            // 正在更新值，只计算前面的数据
                            isNewRow = false

                            val oldValue = existingCursor.getString(2)
                            totalSize -= (oldValue?.length ?: 0)
                        }
                        totalSize += size
                    }
                    existingCursor.close()
                }

                // This uses the new value's character count, not the UTF-8 byte count checked
                // above.
                if (totalSize + localStorage.value.length > storageLimit) {
                    // Closed before throwing so the rejection path releases the database just as
                    // the success path does.
                    db.close()
                    throw ProtocolException(431, "Storage Data Too Large")
                }

                // age is in seconds, so age 60 sets expiredDate to now + 60000 ms; with age 0 or
                // less, the caller's expiredDate is stored unchanged.
                if (localStorage.age > 0) {
                    localStorage.expiredDate = System.currentTimeMillis() + localStorage.age * 1000L
                }

                // Only an insert writes createdDate, so an update keeps the original creation
                // time.
                if (isNewRow) {
                    val cv = ContentValues()
                    cv.put("scope", localStorage.scope)
                    cv.put("_key", localStorage.key)
                    cv.put("value", localStorage.value)
                    cv.put("createdDate", localStorage.createdDate)
                    cv.put("expiredDate", localStorage.expiredDate)
                    cv.put("updatedDate", localStorage.updatedDate)
                    cv.put("updateBy", localStorage.updateBy)
                    db.insert("LocalStorage", null, cv)
                } else {
                    val cv = ContentValues()
                    cv.put("value", localStorage.value)
                    cv.put("expiredDate", localStorage.expiredDate)
                    cv.put("updatedDate", localStorage.updatedDate)
                    cv.put("updateBy", localStorage.updateBy)
                    // Updates every row with this scope and key pair.
                    db.update("LocalStorage", cv, "scope = ? and _key = ?",
                            arrayOf(localStorage.scope, localStorage.key))
                }

                // The next call reopens the database through writableDatabase.
                db.close()
            }
        }
    }

    /**
     * Returns null when no live row matches; if several rows share the pair, the last one read
     * wins.
     */
    suspend fun getValue(context: Context, scope: String, key: String): LocalStorage? {
        return withContext(Dispatchers.IO) {
            synchronized(LocalStorageManager) {
                // Opened writable because the expiry purge deletes rows.
                val db = getDbHelper(context).writableDatabase

                db.delete("LocalStorage", "expiredDate > 0 AND expiredDate < ?",
                        arrayOf(System.currentTimeMillis().toString()))
                val cursor = db.query("LocalStorage",
                        arrayOf("value", "updateBy", "createdDate", "expiredDate", "updatedDate"),
                        "scope = ? AND _key = ?",
                        arrayOf(scope, key),
                        null, null, null)
                var rst: LocalStorage? = null
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        val storage = LocalStorage()
                        storage.scope = scope
                        storage.key = key
                        storage.value = cursor.getString(0)
                        storage.updateBy = cursor.getString(1)
                        storage.createdDate = cursor.getLong(2)
                        storage.expiredDate = cursor.getLong(3)
                        storage.updatedDate = cursor.getLong(4)
                        rst = storage
                    }
                    cursor.close()
                }
                return@synchronized rst
            }
        }
    }

    suspend fun remove(context: Context, scope: String, key: String) {
        withContext(Dispatchers.IO) {
            synchronized(LocalStorageManager) {
                val db = getDbHelper(context).writableDatabase
                // A single statement both purges expired rows and removes the requested key.
                db.delete("LocalStorage",
                        "(expiredDate > 0 AND expiredDate < ? )  OR (scope = ? AND _key = ?)",
                        arrayOf(System.currentTimeMillis().toString(),scope, key))
                db.close()

            }
        }
    }

    suspend fun getValueAsString(context: Context, scope: String, key: String): String? {
        // Null when getValue finds no live row for the pair.
        return getValue(context, scope, key)?.value
    }

    /// 获取如下格式的数据
    ///     {"totalSize": 23333, "limitScopeSize": 102400,
    ///              "list": [
    ///                  {"scope": "a", "scopeSize": 1024, "keys": ["key1", "key2"]},
    ///                  {"scope": "b", "scopeSize": 1024, "keys": ["key1"]}
    ///              ]
    ///     }
    /// 注意： key 按照 scope, _key 排序
    ///       scopeSize 累计到当前 key 的大小
    ///
    suspend fun getStorageInfo(context: Context, scope: String?): Map<String, Any> {
        return withContext(Dispatchers.IO) {
            synchronized(LocalStorageManager) {
                val db = getDbHelper(context).writableDatabase

                // 移除过期的数据
                db.delete("LocalStorage", "(expiredDate > 0 AND expiredDate < ?)", arrayOf(System.currentTimeMillis().toString()))


                // A null or empty scope reports every scope; otherwise only that one scope is
                // read.
                val whereClause = if (scope.isNullOrEmpty()) null else "scope = ?"
                val whereArgs = if (scope.isNullOrEmpty()) null else arrayOf(scope)

                // Ordering by scope, then _key, keeps each scope's rows together, and the grouping
                // loop below depends on that.
                val cursor = db.query("LocalStorage",
                        arrayOf("LENGTH(scope) + LENGTH(_key) + LENGTH(value) + LENGTH(updateBy) + LENGTH(createdDate) + LENGTH(expiredDate) + LENGTH(updatedDate) size", "scope", "_key"),
                        whereClause,
                        whereArgs, null, null, "scope, _key")
                // scopeSizeSum restarts for each scope, while totalSize runs across all rows.
                var scopeSizeSum = 0
                var totalSize = 0

                val result = mutableListOf<Map<String, Any?>>()

                // The current list and map go into result as soon as a group starts and are filled
                // in afterwards, since result holds references to them.
                var curScope: String? = null
                var curKeyList = mutableListOf<String>()
                var curScopeItem = HashMap<String, Any?>()

                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        val size = cursor.getInt(0)
                        val aScope = cursor.getString(1)
                        val aKey = cursor.getString(2)

                        // A null curScope means no group has been started yet.
                        if (curScope == null) {
                            curScope = aScope

                            curScopeItem.put("scope", curScope)
                            curScopeItem.put("keys", curKeyList)
                            result.add(curScopeItem)
                        }
                        else if (curScope != aScope) { // 切换了
                            curScope = aScope

                            // 记录当前 scope 信息
                            curKeyList = mutableListOf()
                            curScopeItem = HashMap()
                            curScopeItem.put("keys", curKeyList)

                            curScopeItem.put("scope", aScope)

                            result.add(curScopeItem)

                            // reset
                            scopeSizeSum = 0
                        }

                        scopeSizeSum += size
                        totalSize += size

                        curKeyList.add(aKey)

                        // Rewritten for each row, so it ends up holding the scope's full sum.
                        curScopeItem.put("scopeSize", scopeSizeSum)
                    }

                    cursor.close()
                }

                db.close()

                // With no rows, list is empty and totalSize is 0.
                return@synchronized mapOf("totalSize" to totalSize, "limitScopeSize" to storageLimit, "list" to result)
            }
        }
    }

    private var initialized = false
    /**
     * Only the first call starts a background purge of expired rows; launching on GlobalScope lets
     * init return at once.
     */
    fun init(context: Context) {
        if (initialized) return
        initialized = true

        GlobalScope.launch(Dispatchers.IO) {
            synchronized(LocalStorageManager) {
                val db = getDbHelper(context).writableDatabase
                db.delete("LocalStorage", "expiredDate > 0 AND expiredDate < ?",
                        arrayOf(System.currentTimeMillis().toString()))
                db.close()
            }
        }
    }
}
