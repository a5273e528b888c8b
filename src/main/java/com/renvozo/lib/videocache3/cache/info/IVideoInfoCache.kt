/*
 * Declares the info-cache contract for LastVideoInfoBean values and a factory that picks the
 * store: DB mode builds a DbVideoInfoCache, and any other mode builds a DiskVideoInfoCache at
 * diskPath.
 */
package com.renvozo.lib.videocache3.cache.info

import com.renvozo.lib.videocache3.bean.LastVideoInfoBean
import lib.video.cache.core.cache.IInfoCache
import lib.video.cache.core.cache.db.DbVideoInfoCache

interface IVideoInfoCache : IInfoCache<String, LastVideoInfoBean> {

    enum class Mode {
        DB,
        DISK
    }

    companion object VideoInfoCacheFactory {

        fun createCache(mode: Mode, diskPath: String): IVideoInfoCache {
            return when (mode) {
                Mode.DB -> DbVideoInfoCache()
                else -> DiskVideoInfoCache(diskPath)
            }
        }
    }
}
