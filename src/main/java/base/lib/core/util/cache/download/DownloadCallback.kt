package base.lib.core.util.cache.download

/** The outcome of a download into the disk cache, told on the main thread. */
interface DownloadCallback {
    fun onSuccess()

    fun onFailure()
}
