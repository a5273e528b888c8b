/*
 * Room database with five entity tables and three DAO accessors. The companion builds it lazily
 * and caches it together with the application context it was built for. A lookup under a different
 * context object builds a new database instead of returning one bound to the old context.
 */
package com.danikula.videocache.lib3.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

/**
 * The video cache's Room database: video info, URL downloads and dispatch results.
 */
@Database(
    entities = [VideoInfoEntity::class, UrlDownloadEntity::class, DispatchResultEntity::class,
        DispatchResultRawEntity::class, DispatchStateEntity::class],
    version = 1,
    exportSchema = false
)
internal abstract class VideoCacheDatabase : RoomDatabase() {
    abstract fun videoBaseInfoDao(): VideoBaseInfoDao

    abstract fun urlDownloadDao(): UrlDownloadDao

    abstract fun dispatchDao(): DispatchDao

    companion object {
        /**
         * Context and database are kept as one pair, so a reader gets both from a single volatile
         * read and never mixes a context from one write with a database from another.
         */
        @Volatile
        private var instance: Pair<Context, VideoCacheDatabase>? = null

        /** One database for the application context it is asked with. */
        fun get(context: Context): VideoCacheDatabase {
            val app = context.applicationContext ?: context
            // Fast path without locking. The identity test (===) reuses the instance only for the
            // same context object.
            instance?.takeIf { it.first === app }?.let { return it.second }
            return synchronized(this) {
                // Checked again under the lock, so two threads that both miss the fast path build
                // only one database.
                instance?.takeIf { it.first === app }?.second
                    ?: Room.databaseBuilder(app, VideoCacheDatabase::class.java, "video_cache.db").build()
                        .also { instance = app to it }
            }
        }
    }
}
