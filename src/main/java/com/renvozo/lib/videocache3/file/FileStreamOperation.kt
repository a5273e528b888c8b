package com.renvozo.lib.videocache3.file

import app.media.lib.cache.proxy.flow.DataWriter
import lib.video.cache.core.cache.policy.CachePolicy
import java.io.File
import java.io.RandomAccessFile

/**
 * The cache data file of one source (its full length, filled piece by piece): downloaded bytes
 * are written in, and ranges are copied out to a writer. Access goes through the [CachePolicy].
 */
class FileStreamOperation(dataFile: File, private val fileSize: Long, private val policy: CachePolicy) {
    private val raf = RandomAccessFile(dataFile, "rw")

    @Synchronized
    fun writeBuffer(start: Long, buffer: ByteArray, length: Int): Boolean {
        return try {
            policy.write(raf, fileSize, start, 0, buffer, length)
            true
        } catch (e: Exception) {
            false
        }
    }

    /** Copies [size] cached bytes at [rangeBeginPosition] to the writer and moves its offset on. */
    fun writeRange(sw: DataWriter, rangeBeginPosition: Long, size: Int) {
        val buffer = ByteArray(size)
        val read = synchronized(this) { policy.read(raf, fileSize, rangeBeginPosition, 0, buffer, size) }
        if (read > 0) {
            sw.write(buffer, rangeBeginPosition, read)
            sw.offset = rangeBeginPosition + read
        }
    }

    @Synchronized
    fun close() {
        policy.close(raf)
        raf.close()
    }
}
