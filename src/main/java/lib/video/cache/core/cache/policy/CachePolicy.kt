package lib.video.cache.core.cache.policy

import java.io.RandomAccessFile

/** How the cache file is read and written. */
interface CachePolicy {
    fun read(raf: RandomAccessFile, mapSize: Long, position: Long, offset: Int, buffer: ByteArray, length: Int): Int

    fun write(raf: RandomAccessFile, mapSize: Long, position: Long, offset: Int, buffer: ByteArray, length: Int)

    fun close(raf: RandomAccessFile)
}
