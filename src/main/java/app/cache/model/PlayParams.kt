package app.cache.model

import app.cache.bridge.DispatchBridge

/** The URLs of one play: the source and the one being played (after dispatch). */
class PlayParams(var sourceUrl: String?, var playUrl: String) {

    fun notifyError(bridge: DispatchBridge, e: Exception) {
        bridge.onDownloadError(sourceUrl ?: playUrl, playUrl, e)
    }

    /** A fresh URL for a refused one; without a dispatch server there is none. */
    fun fetchNewUrl(bridge: DispatchBridge): String? = null
}
