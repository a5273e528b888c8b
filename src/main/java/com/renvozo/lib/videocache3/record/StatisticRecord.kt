/*
 * One record is filled from download and play threads. Scalar fields are volatile, and the lists
 * and map are synchronized wrappers. Error and response lines are stored as short formatted
 * strings rather than objects.
 */
package com.renvozo.lib.videocache3.record

import app.media.lib.cache.stats.PreloadResult
import java.util.Collections

/** What happened while one source played: responses, ranges, speed, errors and cache use. */
class StatisticRecord {
    @Volatile var preloadResult: PreloadResult? = null
    @Volatile var errorLog: String? = null
    @Volatile var contentLength: Int = 0
    @Volatile var sliceError: String? = null
        private set
    @Volatile var useCacheType: Int = -1
        private set
    @Volatile var cachedSize: Long = 0
        private set
    @Volatile var noUrl: Boolean = false
        private set
    @Volatile var state: Int = 0
        private set
    @Volatile var successCount: Int = 0
        private set
    @Volatile var downloadedBytes: Long = 0
        private set
    @Volatile var downloadMillis: Long = 0
        private set
    val errors: MutableList<String> = Collections.synchronizedList(ArrayList())
    val responses: MutableList<String> = Collections.synchronizedList(ArrayList())
    /**
     * The map keeps first-insertion order. Recording a name again overwrites its value in place.
     */
    val status: MutableMap<String, Int> = Collections.synchronizedMap(LinkedHashMap())

    fun setSliceError(message: String) { sliceError = message }

    fun setUseCache(contentLength: Int, type: Int) {
        this.contentLength = contentLength
        useCacheType = type
    }

    fun setCachedSize(size: Long) { cachedSize = size }

    fun setNoUrl(noUrl: Boolean) { this.noUrl = noUrl }

    fun onCdnError(position: Int, message: String) { errors.add("cdn@$position $message") }

    fun onSourceError(position: Int, message: String) { errors.add("source@$position $message") }

    fun recordError(message: String) { errors.add(message) }

    fun recordError(position: Int, message: String) { errors.add("@$position $message") }

    fun recordStatus(name: String, value: Int) { status[name] = value }

    /**
     * Reads of zero or fewer bytes are skipped, so their time is not added. The totals then give
     * bytes per millisecond, for example 65536 over 100.
     */
    fun recordSpeed(position: Int, bytes: Int, millis: Long) {
        if (bytes > 0) {
            downloadedBytes += bytes
            downloadMillis += millis
        }
    }

    fun recordResponse(url: String, ip: String?, position: Int, cdn: String?, code: Int, millis: Long) {
        responses.add("$code $url@$position ${millis}ms${if (cdn != null) " cdn=$cdn" else ""}")
    }

    fun recordRange(url: String, range: String, code: Int, length: Int, millis: Long) {
        // The url is not written, only the code, range, length and time.
        responses.add("$code $range $length ${millis}ms")
    }

    fun recordSuccess() { successCount++ }

    fun recordState(state: Int) { this.state = state }
}
