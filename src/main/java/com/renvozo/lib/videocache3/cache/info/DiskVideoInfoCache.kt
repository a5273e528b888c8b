/*
 * Keeps per-entry LastVideoInfoBean records as JSON files under cacheDir, in front of which sits
 * an in-memory LRU of 16 entries. Writes go to memory first and then to disk under a write lock.
 * Reads check memory first, and on a miss they parse the file under a read lock and copy the
 * result back into memory. The memory layer is a single object shared by every DiskVideoInfoCache
 * instance. Failures are logged and swallowed rather than thrown.
 */
package com.renvozo.lib.videocache3.cache.info

import android.content.Context
import android.util.LruCache
import com.renvozo.lib.videocache3.bean.LastVideoInfoBean
import com.renvozo.lib.videocache3.cache.GsonFactory
import com.renvozo.lib.videocache3.log.Logger
import lib.video.cache.core.util.LockUtils
import app.cache.util.ResponseUtils
import java.io.File
import java.io.FileInputStream
import java.util.concurrent.locks.ReentrantReadWriteLock

class DiskVideoInfoCache(val cacheDir: String) : IVideoInfoCache {

    /** In-memory LRU layer that is checked before the disk file. */
    object MemoryVideoInfoCache : IVideoInfoCache {

        private val cache = LruCache<String, LastVideoInfoBean>(16)
        override fun addInfoCache(context: Context, key: String, value: LastVideoInfoBean) {
            synchronized(this) {
                cache.remove(key)
                cache.put(key, value)
            }
        }

        override fun getInfoCache(context: Context, key: String): LastVideoInfoBean? {
            synchronized(this) {
                return cache.get(key)
            }
        }
    }

    private val lock = ReentrantReadWriteLock(true)
    override fun addInfoCache(context: Context, realFileName: String, value: LastVideoInfoBean) {
        MemoryVideoInfoCache.addInfoCache(context, realFileName, value)
        try {
            val cacheFile = getCacheFile(realFileName)
            // Parent directories and the empty file are created before locking, so only the JSON
            // write itself is serialized.
            if (!cacheFile.exists()) {
                cacheFile.parentFile.mkdirs()
                cacheFile.createNewFile()
            }
            LockUtils.write(lock) {
                val json = GsonFactory.gson.toJson(value)
                ResponseUtils.write(cacheFile, json)
            }
        } catch (e: Exception) {
            Logger.d(e)
        }
    }

    override fun getInfoCache(context: Context, realFileName: String): LastVideoInfoBean? {
        var item = MemoryVideoInfoCache.getInfoCache(context, realFileName)
        if (item == null) {
            val file = getCacheFile(realFileName)
            if (file.exists()) {
                try {
                    LockUtils.read(lock) {
                        val fis = FileInputStream(file)
                        item = GsonFactory.gson.fromJson(ResponseUtils.read(fis), LastVideoInfoBean::class.java)
                    }
                    // If parsing yields null, the !! throws and the catch logs it, so nothing is
                    // added to memory and null is returned.
                    MemoryVideoInfoCache.addInfoCache(context, realFileName, item!!)
                } catch (e: Exception) {
                    Logger.d(e)
                }
            }
        }
        return item
    }

    internal fun getCacheFile(realFileName: String): File {
        // Example: cacheDir "/c" and name "abc" give /c/abc/video_info.tmp, one directory per
        // entry.
        return File(cacheDir + File.separator + realFileName + File.separator + "video_info.tmp")
    }

}
