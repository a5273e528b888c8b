package app.media.lib.cache.config

import app.media.lib.cache.proxy.CancelToken
import app.media.lib.cache.proxy.PreloadCallback
import com.renvozo.lib.videocache3.preload.PreloadMode

/** How a preload runs: its mode, the bytes it takes at least, its callback and cancel token. */
class PreloadConfig(
    private val mode: PreloadMode = PreloadMode.PERIOD,
    private val initialSize: Long = 0,
    private val callback: PreloadCallback? = null,
    private val cancelToken: CancelToken = CancelToken()
) {
    fun getMode(): PreloadMode = mode
    fun getInitialSize(): Long = initialSize
    fun getCallback(): PreloadCallback? = callback
    fun getCancelToken(): CancelToken = cancelToken
}
