/*
 * Asks DispatchControllerV2 for the URL to play and passes the request to the next chain with that
 * URL. It is also bridge 0, so later chains map play URLs to cache URLs and report download errors
 * to the controller.
 */
package app.cache.chain

import android.content.Context
import app.cache.bridge.DispatchBridge
import app.cache.core.FileNameGenerator
import app.cache.url.UrlUtils
import app.media.lib.cache.proxy.flow.DataWriter
import app.media.lib.cache.proxy.flow.FlowCallback
import com.renvozo.lib.videocache3.chain.Chain
import com.renvozo.lib.videocache3.dispatch.DispatchControllerV2
import com.renvozo.lib.videocache3.log.Logger
import com.renvozo.lib.videocache3.statistic.StatisticManager
import lib.video.cache.core.util.UrlParser

/**
 * CDN dispatch, used when the dispatch config names CDN hosts: plays from the first CDN host
 * without errors, else from the source once; download errors are counted per host.
 */
class DispatchChain(
    context: Context, lifecycle: ChainScheduler, fileNameGenerator: FileNameGenerator,
    private val controller: DispatchControllerV2
) : Chain(context, lifecycle, fileNameGenerator), DispatchBridge {

    /**
     * It registers at construction, so the bridge is in place before any request runs.
     */
    init {
        putBridge(0, this)
    }

    override fun getCachedUrl(playUrl: String): String = UrlUtils.cachedUrl(fileNameGenerator, playUrl)

    override fun onDownloadError(sourceUrl: String, playUrl: String, e: Exception) {
        controller.onError(sourceUrl, playUrl, e)
    }

    override fun execute2(params: ChainParams, socketDataWriter: DataWriter, callback: FlowCallback) {
        lifecycle.add(this)
        // An interrupted chain completes at once without dispatching.
        if (isInterrupted()) {
            lifecycle.remove(this)
            callback.onComplete()
            return
        }
        val source = params.flowTask.url
        val playUrl = controller.findBestPlayUrl(source, UrlParser.getFileName(source))
        if (playUrl == null) {
            Logger.debug("DispatchChain has no url to play")
            StatisticManager.getStatistic(params.flowTask.statisticKey)?.setNoUrl(true)
            // With no URL, the chain marks the statistic, interrupts itself with code 2, leaves
            // the running set and completes, so no later chain runs.
            interrupt2(2)
            lifecycle.finish(this, callback)
            lifecycle.remove(this)
            callback.onComplete()
            return
        }
        // Downloads read sourceUrl, so both carry the dispatched URL, as in NoDispatchChain.
        params.videoUrl.sourceUrl = playUrl
        params.videoUrl.playUrl = playUrl
        // The dispatch step is done, so the chain leaves the running set before handing on.
        lifecycle.remove(this)
        nextChain?.execute2(params, socketDataWriter, callback)
    }

    override fun getChainName(): String = "DispatchChain"
}
