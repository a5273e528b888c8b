package lib.video.cache.core.cache

import android.content.Context

/** A store of what the cache knows of each file. */
interface IInfoCache<K, V> {
    fun addInfoCache(context: Context, key: K, value: V)

    fun getInfoCache(context: Context, key: K): V?
}
