/*
 * Keeps a reference count and a shared StatisticRecord for each key, in a map capped at ten
 * entries. registerStatistic raises the count and hands the record and key to the callback.
 * unregisterStatistic lowers the count and drops the key when the count would reach zero.
 * getStatistic reads the record, and all three are synchronized on the object.
 */
package com.renvozo.lib.videocache3.statistic

import com.renvozo.lib.videocache3.log.Logger
import com.renvozo.lib.videocache3.record.StatisticCallback
import com.renvozo.lib.videocache3.record.StatisticRecord

/**
 * A manager to count client connections.
 *
 */
object StatisticManager {
    //Count the number of connections of the same key. remove old pair if size is greater than 10
    private val proxyStatistics = object : LinkedHashMap<String, Pair<Int, StatisticRecord>>() {
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, Pair<Int, StatisticRecord>>?): Boolean {
            // After an insert makes 11 entries, the eldest by insertion order is dropped even if
            // its count is still above zero; updating an existing key does not change its place.
            return size > 10
        }
    }

    @JvmStatic
    @Synchronized
    fun getStatistic(key: String): StatisticRecord? {
        return proxyStatistics[key]?.second
    }

    /**
     * register statistic count of the key.
     */
    @JvmStatic
    @Synchronized
    fun registerStatistic(key: String, callback: StatisticCallback?) {
        // A callback with an ignore reason is not counted and is given no record.
        if (callback?.getIgnoreReason() != null) {
            Logger.debug { "statistic register $key ignore" }
            return
        }

        var pair = proxyStatistics[key]
        pair = if (pair == null) {
            Logger.debug { "statistic register $key 1" }
            Pair(1, StatisticRecord())
        } else {
            Logger.debug { "statistic register $key ${pair.first + 1}" }
            Pair(pair.first + 1, pair.second)
        }
        callback?.setRecord(pair.second)
        callback?.setKey(key)
        proxyStatistics[key] = pair
    }

    /**
     * Unregister statistic count of the key.
     */
    @JvmStatic
    @Synchronized
    fun unregisterStatistic(key: String) {
        val pair = proxyStatistics[key]
        // A count of 1 or an unknown key removes the entry, so unregistering an absent key only
        // logs null.
        if (pair != null && pair.first > 1) {
            proxyStatistics[key] = Pair(pair.first - 1, pair.second)
        } else {
            proxyStatistics.remove(key)
        }

        Logger.debug { "statistic unregister $key ${pair?.first}" }
    }
}
