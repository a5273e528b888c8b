/*
 * Represents one cached byte range from start to end, together with runtime state: the request
 * writing it, the limit it may grow to, and how often tasks attach to it. Only start and end are
 * serialized, because Gson skips the transient fields.
 */
package com.renvozo.lib.videocache3.cache

import androidx.annotation.Keep
import com.renvozo.lib.videocache3.log.Logger
import app.cache.read.FileRequest

@Keep
class FileSlicePiece(var start: Long = 0, var end: Long = 0, limit: Long, @Transient var fileRequest: FileRequest? = null) {


    /**
     * Upper bound for end; -1 marks a discarded piece.
     */
    @Transient
    var limit: Long = limit

    @Transient
    private var recentAttachCount: Int = 0

    @Transient
    private var lastAttachTime: Long = 0

    private fun updateRecentAttachTime() {
        val now = System.currentTimeMillis()
        val attachDiff = now - lastAttachTime
        lastAttachTime = now
        if (attachDiff > 5000L) {
            recentAttachCount = 1
        } else {
            recentAttachCount++
        }
        Logger.debug("updateRecentAttachTime $recentAttachCount $attachDiff")
    }

    /**
     * Each increase counts as an attach. Attaches less than 5000 ms apart raise recentAttachCount,
     * and a longer gap resets it to 1.
     */
    @Transient
    var attachTaskCount = 0
        set(value) {
            if (value > field) {
                updateRecentAttachTime()
            }
            field = value
        }

    fun discard() {
        limit = -1
    }

    val isDiscard: Boolean
        get() = limit < 0

    /**
     * True only when the last attach was within 5000 ms and that burst had more than three
     * attaches.
     */
    fun isFrequently(): Boolean {
        val now = System.currentTimeMillis()
        val diff = now - lastAttachTime
        if (diff > 5000L) {
            return false
        }
        return recentAttachCount > 3
    }

    /**
     * Cancels the attached request and discards the piece; the frequency check only logs.
     */
    fun shutdown() {
        if (isFrequently()) {
            Logger.debug("FileSlicePiece Frequently but shutdown")
        }
        fileRequest?.cancel(true)
        discard()
    }

    fun size(): Long {
        return end - start
    }

    override fun toString(): String {
        return "{start:$start,end:$end}"
    }
}
