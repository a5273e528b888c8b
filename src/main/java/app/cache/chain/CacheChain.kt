package app.cache.chain

import android.content.Context
import app.cache.bridge.DispatchBridge
import app.cache.core.FileNameGenerator
import app.cache.read.FileSliceReadTask
import app.cache.stream.StateMonitor
import app.cache.util.HttpHeaderUtils
import app.media.lib.cache.proxy.flow.DataWriter
import app.media.lib.cache.proxy.flow.FlowCallback
import com.renvozo.lib.videocache3.bean.LastVideoInfoBean
import com.renvozo.lib.videocache3.cache.FileStoragePool
import com.renvozo.lib.videocache3.cache.policy.RafMMapPolicy
import com.renvozo.lib.videocache3.chain.Chain
import com.renvozo.lib.videocache3.file.FileDownloadTask
import com.renvozo.lib.videocache3.file.FileStreamOperation
import com.renvozo.lib.videocache3.http.FileDownloadHttpClient
import com.renvozo.lib.videocache3.log.Logger
import com.renvozo.lib.videocache3.slice.FileSliceImpl
import com.renvozo.lib.videocache3.util.GlobalThreadUtils
import okhttp3.Request
import sdk.video.cache.core.storage.FileStorage
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection

/**
 * Serves a request from the cache file of its source: learns the source's length and type (from
 * the info cache, else with a one-byte Range request), writes the response head, then runs a
 * read task that copies cached slices to the writer while the slice dispatch downloads the rest.
 * A source that answers a Range request with anything but 206 throws IOException, so the request
 * goes to the no-cache flow.
 */
class CacheChain(context: Context, lifecycle: ChainScheduler, fileNameGenerator: FileNameGenerator, private val dir: File) :
    Chain(context, lifecycle, fileNameGenerator) {

    private class OpenFile(val length: Long, val stream: FileStreamOperation, val pool: FileStoragePool,
                           val slices: FileSliceImpl, val monitor: StateMonitor)

    private var open: OpenFile? = null

    /** Read tasks running on the open file; a release waits for none of them, it leaves the file open. */
    private val reading = java.util.concurrent.atomic.AtomicInteger()

    override fun execute2(params: ChainParams, socketDataWriter: DataWriter, callback: FlowCallback) {
        lifecycle.add(this)
        if (isInterrupted()) {
            lifecycle.remove(this)
            callback.onComplete()
            return
        }
        val request = params.flowTask
        val fileName = dir.name
        val info = params.videoInfoCache.getInfoCache(context, fileName) ?: try {
            probe(params.videoUrl.sourceUrl!!).also { params.videoInfoCache.addInfoCache(context, fileName, it) }
        } catch (e: IOException) {
            // A source that is there but refuses Range is no download error: the no-cache flow plays it.
            val bridge = getBridge(0)
            if (e !is RangeRefusedException && bridge is DispatchBridge) params.videoUrl.notifyError(bridge, e)
            lifecycle.remove(this)
            throw e
        }
        reading.incrementAndGet()
        val file = try {
            open(info).also {
                if (!request.isPreload()) HttpHeaderUtils.writeHeaders(socketDataWriter, request, info)
            }
        } catch (e: Exception) {
            reading.decrementAndGet()
            lifecycle.remove(this)
            throw e
        }
        val done = object : FlowCallback {
            override fun onComplete() {
                reading.decrementAndGet()
                callback.onComplete()
            }

            override fun onForceRetry() {
                reading.decrementAndGet()
                callback.onForceRetry()
            }

            override fun onFailure() {
                reading.decrementAndGet()
                callback.onFailure()
            }
        }
        val task = FileSliceReadTask(socketDataWriter, file.stream, file.monitor, file.slices, params.videoUrl,
            fileName, file.length, request.range.start, request.range.end, getBridge(0), done)
        lifecycle.remove(this)
        GlobalThreadUtils.getThreadPool().execute(task)
    }

    /** Length and type of the source from a one-byte Range request, following redirects. */
    private fun probe(sourceUrl: String): LastVideoInfoBean {
        var url = sourceUrl
        repeat(5) {
            FileDownloadHttpClient.newCall(Request.Builder().url(url).header("Range", "bytes=0-0").build()).execute().use { r ->
                when (r.code) {
                    HttpURLConnection.HTTP_PARTIAL -> {
                        val length = HttpHeaderUtils.shared.contentLength(r, false)
                        if (length <= 0) throw IOException("no length for $url")
                        return LastVideoInfoBean(url, length, r.header("Content-Type"), sourceUrl)
                    }
                    HttpURLConnection.HTTP_MOVED_TEMP, HttpURLConnection.HTTP_MOVED_PERM ->
                        url = HttpHeaderUtils.shared.redirectUrl(url, r) ?: throw IOException("bad redirect from $url")
                    HttpURLConnection.HTTP_OK -> throw RangeRefusedException(url)
                    else -> throw IOException("source answered ${r.code} to a Range request: $url")
                }
            }
        }
        throw IOException("too many redirects: $sourceUrl")
    }

    @Synchronized
    private fun open(info: LastVideoInfoBean): OpenFile {
        open?.let { if (!it.monitor.isShutdown) return it }
        dir.mkdirs()
        val length = info.length.toLong()
        val storage = FileStorage(dir)
        val pool = FileStoragePool(storage)
        pool.sliceCachePool.initialize(dir.name, dir.path, length, storage)
        val stream = FileStreamOperation(storage.dataFile, length, RafMMapPolicy())
        val download = FileDownloadTask()
        val slices = FileSliceImpl(pool.sliceCachePool, download, stream, this)
        download.dispatch = slices
        Logger.debug { "cache open ${dir.name} length=$length" }
        return OpenFile(length, stream, pool, slices, StateMonitor()).also { open = it }
    }

    /**
     * Closes the cache file when no read task uses it (a request may have come in since the
     * release was decided); the next request opens it again.
     */
    @Synchronized
    fun release() {
        if (reading.get() > 0) return
        val file = open ?: return
        open = null
        file.monitor.isShutdown = true
        file.pool.sliceCachePool.close()
        file.stream.close()
    }

    override fun getChainName(): String = "CacheChain"

    private class RangeRefusedException(url: String) : IOException("source refuses Range: $url")
}
