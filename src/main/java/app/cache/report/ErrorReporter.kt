package app.cache.report

import android.util.Log
import app.media.lib.cache.proxy.flow.DataWriter
import java.util.concurrent.atomic.AtomicInteger

/** Counts how reads begin and how many downloads time out. */
object ErrorReporter {
    val timeouts = AtomicInteger()

    /** A read loop began (or ended before its first byte) for this writer. */
    fun report(writer: DataWriter) {
        Log.d("VideoCache", "read at ${writer.position()} closed=${writer.isClosed}")
    }

    fun reportTimeout() {
        timeouts.incrementAndGet()
    }
}
