package app.cache.read

import app.cache.bridge.BaseBridge
import app.cache.bridge.DispatchBridge
import app.cache.model.PlayParams
import okhttp3.Call
import java.util.concurrent.atomic.AtomicBoolean

/**
 * One Range download of a cache slice: bytes [start, end) of [url] for the piece that a read
 * task waits on. [end] may be moved in when the piece is split.
 */
class FileRequest(
    url: String,
    val sourceUrl: PlayParams,
    val fileName: String,
    val start: Long,
    end: Long,
    val rangeEnd: Long,
    val fileSize: Long,
    val sliceReadTask: FileSliceReadTask
) {
    @Volatile
    var url: String = url
        private set

    @Volatile
    var end: Long = end
        private set

    @Volatile
    var call: Call? = null

    private val cancelled = AtomicBoolean(false)

    val urlRefresher = UrlRefresher(sourceUrl)

    /** Asks the bridge for a fresh URL of the play. */
    class UrlRefresher(private val playParams: PlayParams) {
        fun refreshUrl(bridge: BaseBridge): String? =
            if (bridge is DispatchBridge) playParams.fetchNewUrl(bridge) else null
    }

    fun setEnd(end: Long) {
        if (end < this.end) this.end = end
    }

    fun updateUrl(url: String) {
        this.url = url
    }

    /** Stops the download; with [interrupt] its HTTP call is cancelled too. */
    fun cancel(interrupt: Boolean) {
        cancelled.set(true)
        if (interrupt) call?.cancel()
    }

    fun isCancelled(): Boolean = cancelled.get()
}
