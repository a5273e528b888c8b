package app.media.lib.cache.proxy.flow

/** Told how a flow ended for one request. */
interface FlowCallback {
    fun onComplete()

    /** Runs the request again. */
    fun onForceRetry()

    fun onFailure()
}
