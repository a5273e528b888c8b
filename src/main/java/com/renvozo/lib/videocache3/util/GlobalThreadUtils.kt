package com.renvozo.lib.videocache3.util

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** The cache's one thread pool (sockets, reads and downloads). */
object GlobalThreadUtils {
    private val pool: ExecutorService by lazy { Executors.newCachedThreadPool() }

    @JvmStatic
    fun getThreadPool(): ExecutorService = pool
}
