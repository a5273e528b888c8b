/*
 * Reads and writes file bytes through memory mappings, which are created lazily for each
 * RandomAccessFile and kept in a map, while a queue orders the mapped files by recent use. On
 * first use, getMappedBuffer maps a file and evicts the oldest mapping once three are held; on
 * later use it moves the file to the queue's tail. Read and write then position the shared buffer
 * and copy bytes. Close drops the file's mapping and queue entry before closing its channel.
 */
package com.renvozo.lib.videocache3.cache.policy

import lib.video.cache.core.cache.policy.CachePolicy
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.MappedByteBuffer
import java.nio.channels.FileChannel
import java.util.LinkedList
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.min

/**
 *
 * 基于 @see[RandomAccessFile] 文件对象进行读写，同时维护内存映射[MappedByteBuffer]
 * 多个线程读同一个文件，对应多个随机文件与内存缓存
 * 延迟加载，并维护内存引用队列，LRU 算法
 * Description:基于随机访问文件和内存映射的混合模式
 */
class RafMMapPolicy : CachePolicy {

    private val bufferMap by lazy {
        ConcurrentHashMap<RandomAccessFile, MappedByteBuffer>(10)
    }

    private val queue by lazy { LinkedList<RandomAccessFile>() }

    override fun read(raf: RandomAccessFile, mapSize: Long, position: Long, offset: Int, buffer: ByteArray, length: Int):
            Int {
        return getMappedBuffer(raf, mapSize).let {
            // clear resets position to 0 and limit to capacity, so the position or limit left by
            // an earlier call does not affect this one.
            it.clear()
            val start = position.toInt()
            it.position(start)
            // Example: with mapSize 100, position 90 and length 32, this copies 10 bytes and
            // returns 10.
            val min = min(length, it.remaining())
            it.get(buffer, offset, min).let { _ -> it.position() - start }
        }
    }

    override fun write(raf: RandomAccessFile, mapSize: Long, position: Long, offset: Int, buffer: ByteArray, length: Int) {
        return getMappedBuffer(raf, mapSize).let {
            it.clear()
            it.position(position.toInt())
            it.put(buffer, offset, length)
        }
    }

    @Throws(IOException::class)
    override fun close(raf: RandomAccessFile) {
        synchronized(queue) {
            bufferMap.remove(raf)
            queue.remove(raf)
        }
        raf.channel.close()
    }

    private fun getMappedBuffer(file: RandomAccessFile, size: Long): MappedByteBuffer {
        var mapped: MappedByteBuffer? = bufferMap[file]
        if (mapped == null) {
            synchronized(RafMMapPolicy::class.java) {
                mapped = bufferMap[file]
                if (mapped == null) {
                    val channel = file.channel
                    val buffer = channel.map(FileChannel.MapMode.READ_WRITE, 0, size)
                    if (!buffer.isLoaded) {
                        buffer.load()
                    }
                    bufferMap[file] = buffer
                    mapped = buffer
                    synchronized(queue) {
                        if (queue.size >= 3) {
                            bufferMap.remove(queue.removeFirst())
                        }
                        queue.add(file)
                    }
                }
            }
        } else {
            synchronized(queue) {
                // Moving the hit to the tail keeps the head as the least recently used file, which
                // is the next one evicted.
                if (queue.remove(file)) {
                    queue.add(file)
                }
            }
        }
        return mapped!!
    }
}
