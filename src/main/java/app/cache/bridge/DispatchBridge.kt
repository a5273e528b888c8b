package app.cache.bridge

/** The bridge in slot 0: gives the local URL for a play URL and hears of download errors. */
interface DispatchBridge : BaseBridge {
    fun getCachedUrl(playUrl: String): String

    fun onDownloadError(sourceUrl: String, playUrl: String, e: Exception)
}
