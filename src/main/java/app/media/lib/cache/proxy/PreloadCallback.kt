/*
 * Hears when a preload starts, how it progresses and when it stops.
 */
package app.media.lib.cache.proxy

interface PreloadCallback {
    fun onStart()

    fun onProgress(dataSize: Int, downloadedSize: Long, targetSize: Long, maxSize: Long, requestSize: Long)

    fun onStop()
}
