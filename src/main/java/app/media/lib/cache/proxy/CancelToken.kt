package app.media.lib.cache.proxy

/** Lets a caller stop a preload. */
class CancelToken {
    @Volatile
    private var cancelled = false

    fun cancel() {
        cancelled = true
    }

    fun isCancelled(): Boolean = cancelled
}
