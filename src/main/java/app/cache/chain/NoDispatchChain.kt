/*
 * Passes a request on to the next chain with its URL rewritten, or ends it once a download error
 * has been recorded. It registers itself as bridge 0, where other chains look it up to report
 * errors and fetch URLs. onDownloadError sets a failure flag, and only interrupt2(-1) clears it.
 * While the flag is set, every execute2 marks the statistic as having no URL and completes the
 * callback without forwarding.
 */
package app.cache.chain

import android.content.Context
import com.renvozo.lib.videocache3.chain.Chain
import com.renvozo.lib.videocache3.chain.Chain.ChainParams
import com.renvozo.lib.videocache3.statistic.StatisticManager
import app.cache.bridge.DispatchBridge
import app.cache.core.FileNameGenerator
import com.renvozo.lib.videocache3.log.Logger
import app.media.lib.cache.proxy.flow.FlowCallback
import app.media.lib.cache.proxy.flow.DataWriter as SocketDataWriter
import app.cache.url.UrlUtils

/**
 * 没有处理分发
 */
class NoDispatchChain(context: Context, lifecycle: ChainScheduler, fileNameGenerator: FileNameGenerator) :
    Chain(context, lifecycle, fileNameGenerator), DispatchBridge {

    /**
     * Set by onDownloadError and cleared only by interrupt2 with code -1; any other code leaves it
     * set.
     */
    private var downloadFailed: Boolean = false

    init {
        // Slot 0 is where WithoutCacheChain.getBridge(0) looks for a DispatchBridge to report
        // errors and refresh URLs.
        putBridge(0, this)
    }

    override fun getCachedUrl(playUrl: String): String {
        return UrlUtils.cachedUrl(fileNameGenerator, playUrl)
    }

    override fun onDownloadError(sourceUrl: String, playUrl: String, e: Exception) {
        if (Logger.isEnabled) Logger.error("onError ", e)
        downloadFailed = true
    }

    override fun interrupt2(errorCode: Int) {
        if (errorCode == -1) {
            if (Logger.isEnabled) Logger.debug("reset download error")
            downloadFailed = false
        }
        super.interrupt2(errorCode)
    }

    override fun execute2(
        params: ChainParams, socketDataWriter: SocketDataWriter, callback: FlowCallback
    ) {
        // Registered before the interrupt check, and removed again on every exit path below.
        lifecycle.add(this)
        if (isInterrupted()) {
            lifecycle.remove(this)
            callback.onComplete()
            return
        }
        if (downloadFailed) {
            if (Logger.isEnabled) Logger.debug("NoDispatchChain has not url to play")
            StatisticManager.getStatistic(params.flowTask.url)?.setNoUrl(true)
            // Code 2 is not -1, so this interrupt keeps downloadFailed set for later requests.
            interrupt2(2)
            lifecycle.finish(this, callback)
            lifecycle.remove(this)
            callback.onComplete()
            return
        }
        val playableUrl = convertUrl(params.videoUrl.playUrl)
        // Both fields get the converted URL, so downstream chains that read sourceUrl with a
        // non-null assertion see a value.
        params.videoUrl.playUrl = playableUrl
        params.videoUrl.sourceUrl = playableUrl
        lifecycle.remove(this)
        nextChain?.execute2(params, socketDataWriter, callback)
    }

    fun convertUrl(url: String): String {
        return UrlUtils.convert(url)
    }

    override fun getChainName(): String = "NoDispatchChain"
}
