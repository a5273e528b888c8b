package com.renvozo.lib.videocache3.record

/** Gets the statistic record of a play, unless it gives a reason to be left out. */
interface StatisticCallback {
    fun getIgnoreReason(): String?

    fun setRecord(record: StatisticRecord)

    fun setKey(key: String)
}
