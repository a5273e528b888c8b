// Stand-in for the vendor camera kit's AI engine support (the kit can't be had here).
package kit.media.camera.base.tools.time

import f.i.h.m.n0.f.Clock

/** Times on the kit's clock (milliseconds), so toMillis leaves a difference as it is. */
object Timing {
    @JvmStatic
    fun now(): Long = Clock.now()

    @JvmStatic
    fun toMillis(time: Long): Long = time
}
