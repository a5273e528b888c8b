/*
 * Streams a requested byte range from the network straight to the player socket, with no cache in
 * between. execute2 hands the transfer to a shared thread pool and then forwards to the next chain
 * right away, without waiting for the download. downloadSlice repeats GET requests with a Range
 * header. It follows 302 redirects and, on 403, asks the DispatchBridge in slot 0 for a fresh URL.
 * Each response and chunk feeds the per-URL statistic. Writes advance the socket writer's offset,
 * which a later execute2 uses as its resume point.
 */
package app.cache.chain

import android.content.Context
import android.text.TextUtils
import com.renvozo.lib.videocache3.bean.LastVideoInfoBean
import com.renvozo.lib.videocache3.chain.Chain
import com.renvozo.lib.videocache3.chain.Chain.ChainParams
import com.renvozo.lib.videocache3.http.FileDownloadHttpClient
import com.renvozo.lib.videocache3.statistic.StatisticManager
import com.renvozo.lib.videocache3.strategy.HttpMovedRetryStrategy
import com.renvozo.lib.videocache3.util.GlobalThreadUtils
import app.cache.bridge.DispatchBridge
import app.cache.core.FileNameGenerator
import com.renvozo.lib.videocache3.log.Logger
import app.cache.core.SettingsProvider
import app.media.lib.cache.proxy.flow.DownloadRequest
import app.media.lib.cache.proxy.flow.FlowCallback
import app.media.lib.cache.proxy.flow.DataWriter as SocketDataWriter
import app.cache.model.PlayParams
import app.cache.report.ErrorReporter
import app.cache.util.HttpHeaderUtils
import app.cache.util.ResponseUtils
import okhttp3.Request
import okhttp3.Response
import java.net.HttpURLConnection
import java.net.SocketTimeoutException

/**
 * 没有使用缓存的处理分发
 */
class WithoutCacheChain(context: Context, lifecycle: ChainScheduler, fileNameGenerator: FileNameGenerator) :
    Chain(context, lifecycle, fileNameGenerator) {

    override fun execute2(
        params: ChainParams, socketDataWriter: SocketDataWriter, callback: FlowCallback
    ) {
        // Preload requests return here without any callback call.
        super.execute2(params, socketDataWriter, callback)
        lifecycle.add(this)
        if (isInterrupted()) {
            lifecycle.remove(this)
            callback.onComplete()
            return
        }
        //不支持预加载
        if (params.flowTask.isPreload) {
            if (Logger.isEnabled) Logger.debug("NoCacheFlow does not support preload")
            lifecycle.remove(this)
            return
        }
        GlobalThreadUtils.getThreadPool().execute {
            val flowTask = params.flowTask
            val videoUrl = params.videoUrl
            // Takes the larger of the bytes already written and the range start. For example,
            // range.start 0 with writer offset 4096 resumes at 4096, so no bytes are sent twice.
            val offset = if (socketDataWriter.offset > flowTask.range.start) {
                socketDataWriter.offset
            } else {
                flowTask.range.start
            }
            var startPosition = offset
            var currentRangeEnd = flowTask.range.end
            // On success the writer is closed before onComplete. On failure only onFailure is
            // called and the writer stays open.
            if (downloadSlice(videoUrl, startPosition, currentRangeEnd, flowTask, socketDataWriter)) {
                socketDataWriter.close()
                callback.onComplete()
            } else {
                callback.onFailure()
            }
        }
        // Runs right after the task is queued, so the next chain runs while the download may still
        // be in progress.
        lifecycle.remove(this)
        nextChain?.execute2(params, socketDataWriter, callback)
    }

    /**
     * Returns true if a body was streamed or no error was flagged. A 200 with no body therefore
     * returns true. Only 302 and a refreshed 403 set dedirect, which allows another pass of the
     * loop.
     */
    private fun downloadSlice(
        playParams: PlayParams,
        start: Long,
        end: Long,
        downloadRequest: DownloadRequest,
        socketDataWriter: SocketDataWriter,
    ): Boolean {
        val beginRequestTime = System.currentTimeMillis()
        var result = false
        var dedirect = false
        var retryCount = 0
        // lowered when redirects should be retried over https
        var maxRetryCount = 5
        var error = false
        val url = playParams.sourceUrl!!
        Logger.debug("nocache request slice download start $start $end $url")
        var request: Request? = null
        var response: Response? = null
        var nextUrl = url
        // With the default limit of 5, retryCount runs from 0 to 5, so at most six requests are
        // made. A REPLACE_HTTPS redirect lowers the limit to 2, giving at most three.
        do {
            dedirect = false
            try {
                request = Request.Builder().apply {
                    url(nextUrl)
                    get()
                    // Every attempt, including redirects and refreshed URLs, asks for the same
                    // start and end.
                    header("Range", HttpHeaderUtils.shared.rangeHeader(start, end))
                }.build()
                response = FileDownloadHttpClient.newCall(request).execute()
                response?.let {
                    val code = it.code
                    // Statistics are recorded for every status code before it is handled.
                    reportResponse(nextUrl, downloadRequest.url, request, it, start, end, beginRequestTime)
                    when (code) {
                        // 200 and 206 are handled alike. Response headers go to the socket before
                        // any body bytes.
                        HttpURLConnection.HTTP_OK, HttpURLConnection.HTTP_PARTIAL -> {
                            writeResponseHeaders(socketDataWriter, it, downloadRequest)
                            val inputStream = it.body?.byteStream()
                            inputStream?.let { stream ->
                                var offset = start
                                var readCount: Int
                                // Copies in 8 KiB reads, writing each chunk at the running offset.
                                // The loop stops at end of stream or at the first write that
                                // throws.
                                var size = 8 * 1024
                                var bytes = ByteArray(size)
                                do {
                                    val startReadTime = System.currentTimeMillis()
                                    readCount = stream.read(bytes, 0, size)
                                    if (readCount == -1) break
                                    val endReadTime = System.currentTimeMillis()
                                    val resultIgnore = !writeChunk(socketDataWriter, bytes, offset, readCount)
                                    if (resultIgnore) break
                                    // Only chunks that were written are counted, and the time
                                    // covers the read alone.
                                    reportSpeed(downloadRequest.url, offset, readCount, endReadTime - startReadTime)
                                    offset += readCount.toLong()
                                } while (readCount != -1)
                                result = true
                            }
                            dedirect = false
                        }

                        // Only 302 is followed; any other redirect status falls to the error
                        // branch.
                        HttpURLConnection.HTTP_MOVED_TEMP -> {
                            val redirectUrl = HttpHeaderUtils.shared.redirectUrl(nextUrl, it)
                            if (redirectUrl != null) {
                                nextUrl = redirectUrl
                                dedirect = true
                                val retryConfig = SettingsProvider.getRetryConfig()
                                if (retryConfig?.movedRetryStrategy == HttpMovedRetryStrategy.REPLACE_HTTPS) {
                                    maxRetryCount = 2
                                }
                            } else {
                                dedirect = false
                                error = true
                            }
                        }

                        // A new URL is fetched only while another attempt remains: retryCount + 1
                        // < maxRetryCount. With a limit of 5, that means retryCount 0 to 3.
                        HttpURLConnection.HTTP_FORBIDDEN -> {
                            dedirect = false
                            if (retryCount + 1 < maxRetryCount) {
                                val fetchUrl = refreshUrl(playParams)
                                if (fetchUrl != null) {
                                    nextUrl = fetchUrl
                                    dedirect = true
                                } else {
                                    error = true
                                }
                            } else {
                                error = true
                            }
                        }

                        else -> {
                            dedirect = false
                            error = true
                        }
                    }
                }
            } catch (e: Exception) {
                // dedirect was reset at the top of this pass, so any exception ends the loop with
                // error set.
                if (Logger.isEnabled) Logger.warn("NoChacheHandle Exception", e)
                reportError(downloadRequest.url, start, e)
                error = true
                if (Logger.isEnabled) e.printStackTrace()
            } finally {
                // Runs after every attempt, including redirects, so each response is closed before
                // the next request.
                response?.let { ResponseUtils.close(it) }
            }
            // Stops after a streamed body or when no redirect or refresh is pending.
            if (result || !dedirect) break
            retryCount++
        } while (retryCount <= maxRetryCount)
        Logger.debug("nocache request slice download complete $result")
        val chain = getBridge(0)
        // The error goes to slot 0 only if that bridge implements DispatchBridge.
        if (error && chain is DispatchBridge) {
            playParams.notifyError(chain, Exception("nocache download error"))
        }
        return result || !error
    }

    private fun refreshUrl(playParams: PlayParams): String? {
        // Returns null when slot 0 is empty or is not a DispatchBridge; the 403 branch then sets
        // error.
        return getBridge(0)?.let {
            if (it is DispatchBridge) {
                playParams.fetchNewUrl(it)
            } else {
                null
            }
        }?.also {
            Logger.info("refresh new url is:$it")
        }
    }

    private fun reportSpeed(url: String, start: Long, readCount: Int, time: Long) {
        StatisticManager.getStatistic(url)?.recordSpeed(start.toInt(), readCount, time)
    }

    private fun reportError(url: String, start: Long, e: Exception) {
        // Timeouts are also counted globally, on top of the per-URL error record.
        if (e is SocketTimeoutException) {
            ErrorReporter.reportTimeout()
        }
        StatisticManager.getStatistic(url)?.recordError(start.toInt(), e.toString())
    }

    private fun reportResponse(
        sourceUrl: String,
        statKey: String,
        request: Request,
        response: Response?,
        start: Long,
        end: Long,
        beginRequestTime: Long,
    ) {
        // Does nothing when no statistic exists for the key.
        StatisticManager.getStatistic(statKey)?.let {
            // The key shows end - 1; for example, start 0 and end 1024 give "(0-1023)".
            val rangeKey = "($start-${end - 1})"
            val contentRange = request.getHeaderValue("Content-Range", response)
            val contentType = request.getHeaderValue("Content-Type", response)
            val contentLength = request.getHeaderValue("Content-Length", response)
            val code = response?.code ?: 0

            it.recordResponse(
                sourceUrl,
                null,
                start.toInt(),
                request.getHeaderValue("CDN", response),
                code,
                System.currentTimeMillis() - beginRequestTime
            )
            it.recordRange(
                sourceUrl,
                rangeKey,
                code,
                contentLength?.toIntOrNull() ?: 0,
                System.currentTimeMillis() - beginRequestTime
            )
            // A Content-Length header takes priority. Otherwise, if Content-Range is present, the
            // length is taken from the response through HttpHeaderUtils.
            if (!TextUtils.isEmpty(contentLength)) {
                it.contentLength = contentLength!!.toIntOrNull() ?: 0
            } else if (!TextUtils.isEmpty(contentRange)) {
                if (response != null) {
                    val contentLength1 = HttpHeaderUtils.shared.contentLength(response, false)
                    it.contentLength = contentLength1
                }
            }
            if (code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_PARTIAL) {
                it.recordSuccess()
            }
            it.recordState(5)
        }
    }

    /**
     * Reads from the response when there is one, and from the request's own headers otherwise.
     */
    private fun Request.getHeaderValue(key: String, response: Response?): String? {
        return if (response != null) {
            response.header(key)
        } else {
            header(key)
        }
    }

    private fun writeChunk(
        socketDataWriter: SocketDataWriter, buffer: ByteArray, start: Long, readCount: Int
    ): Boolean {
        try {
            socketDataWriter.write(buffer, start, readCount)
            // Advancing the writer's offset lets a later execute2 resume from the last byte
            // written. Any exception returns false, which stops the read loop.
            socketDataWriter.offset = start + readCount
            return true
        } catch (e: Exception) {
            if (Logger.isEnabled) e.printStackTrace()
            return false
        }
    }

    private fun writeResponseHeaders(
        socketDataWriter: SocketDataWriter, response: Response, request: DownloadRequest
    ) {
        // Headers are skipped once the socket writer is closed.
        if (socketDataWriter.isClosed) {
            return
        }
        val contentLength = HttpHeaderUtils.shared.contentLength(response, false)
        val contentType = response.header("Content-Type")
        HttpHeaderUtils.writeHeaders(
            socketDataWriter, request, LastVideoInfoBean(
                request.url, contentLength, contentType, request.url
            )
        )
    }

    override fun getChainName(): String = "WithoutCacheChain"
}
