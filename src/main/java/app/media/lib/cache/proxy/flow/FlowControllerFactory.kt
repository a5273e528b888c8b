package app.media.lib.cache.proxy.flow

import android.content.Context
import app.cache.chain.CacheChain
import app.cache.chain.ChainScheduler
import app.cache.chain.DispatchChain
import app.cache.chain.NoDispatchChain
import app.cache.chain.WithoutCacheChain
import app.cache.model.PlayParams
import app.media.lib.cache.config.ServerBuilder
import com.renvozo.lib.videocache3.cache.info.IVideoInfoCache
import com.renvozo.lib.videocache3.chain.Chain
import lib.video.cache.core.dispatch.DispatchOnlineConfig
import java.io.File

object FlowControllerFactory {
    /**
     * The cached flow (dispatch, then serve from the cache file) or the no-cache flow (dispatch,
     * then stream from the network) for one source.
     */
    fun create(
        context: Context, serverBuilder: ServerBuilder, sourceUrl: String, filePath: String,
        isCache: Boolean, requestId: String
    ): FlowController = ChainFlowController(context, serverBuilder, sourceUrl, filePath, isCache)

    private class ChainFlowController(
        context: Context, serverBuilder: ServerBuilder, private val sourceUrl: String,
        filePath: String, isCache: Boolean
    ) : FlowController {
        private val scheduler = ChainScheduler()
        // CDN dispatch while the dispatch config names CDN hosts, else the source as it is.
        private val head: Chain = if (DispatchOnlineConfig.getCdnBean(DispatchOnlineConfig.INSTANCE)?.hosts.isNullOrEmpty()) {
            NoDispatchChain(context, scheduler, serverBuilder.fileNameGenerator)
        } else {
            DispatchChain(context, scheduler, serverBuilder.fileNameGenerator, serverBuilder.dispatchController)
        }
        private val tail: Chain = if (isCache) {
            CacheChain(context, scheduler, serverBuilder.fileNameGenerator, File(filePath))
        } else {
            WithoutCacheChain(context, scheduler, serverBuilder.fileNameGenerator)
        }
        private val infoCache = IVideoInfoCache.createCache(serverBuilder.infoCacheMode, serverBuilder.cacheRoot.path)

        init {
            head.append(tail)
        }

        override fun handle(request: DownloadRequest, writer: DataWriter, callback: FlowCallback) {
            head.reset()
            val params = Chain.ChainParams(PlayParams(sourceUrl, sourceUrl), null, request, infoCache)
            head.execute2(params, writer, callback)
        }

        override fun release() {
            scheduler.interruptAll(0)
            // -1 also clears a download error, so the next request tries the source again.
            head.interrupt2(-1)
            (tail as? CacheChain)?.release()
        }
    }
}
