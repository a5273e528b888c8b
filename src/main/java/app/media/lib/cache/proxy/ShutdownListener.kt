package app.media.lib.cache.proxy

/** Told when a source's client was stopped for good. */
interface ShutdownListener {
    fun onShutdown(realPlayFileName: String)
}
