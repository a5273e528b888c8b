/*
 * Runs a block while holding a read or write lock, returning its result.
 */
package lib.video.cache.core.util

import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write

object LockUtils {
    fun <T> read(lock: ReentrantReadWriteLock, block: () -> T): T = lock.read(block)

    /**
     * If the thread holds read locks, they are released before the write lock is taken and taken
     * again afterwards.
     */
    fun <T> write(lock: ReentrantReadWriteLock, block: () -> T): T = lock.write(block)
}
