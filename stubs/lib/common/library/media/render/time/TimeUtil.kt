// Stand-in for the vendor media kit's render timing helper (the kit can't be had here).
package lib.common.library.media.render.time

import android.os.SystemClock

/** Times in nanoseconds of the monotonic clock; costMillis turns a difference into milliseconds. */
object TimeUtil {
    @JvmStatic
    fun now(): Long = SystemClock.elapsedRealtimeNanos()

    @JvmStatic
    fun costMillis(nanos: Long): Long = nanos / 1_000_000L
}
