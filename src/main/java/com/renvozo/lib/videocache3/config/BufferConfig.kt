package com.renvozo.lib.videocache3.config

/** Size of one read from the cache file to a socket, and of the reader's prefetch margin. */
object BufferConfig {
    @Volatile
    private var bufferSize = 64 * 1024

    @JvmStatic
    fun getBufferSize(): Int = bufferSize
}
