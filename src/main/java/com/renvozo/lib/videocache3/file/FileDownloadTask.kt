/*
 * Here enqueue hands a request to the shared thread pool, where download loops over attempts. Each
 * attempt sends a ranged GET and copies a 206 body into the dispatch. It follows redirects and
 * retries after errors the dispatch handles, up to five in total, and the request ends with
 * exactly one dispatch callback. Cancelling sets the request's flag, and both loops check that
 * flag between steps. The dispatch must be set before enqueue. If it is null, download returns
 * without any callback.
 */
package com.renvozo.lib.videocache3.file

import app.cache.read.FileRequest
import app.cache.util.HttpHeaderUtils
import com.renvozo.lib.videocache3.dispatch.FileSliceDispatch
import com.renvozo.lib.videocache3.http.FileDownloadHttpClient
import com.renvozo.lib.videocache3.log.Logger
import com.renvozo.lib.videocache3.statistic.StatisticManager
import com.renvozo.lib.videocache3.util.GlobalThreadUtils
import okhttp3.Request
import java.io.IOException
import java.net.HttpURLConnection

/**
 * Runs a file's slice downloads: each an HTTP Range GET whose body goes to the dispatch's
 * cacheBuffer, byte position by byte position, until the request's end.
 */
class FileDownloadTask {
    /**
     * This field is read on pool threads, so a write from another thread must be visible there.
     */
    @Volatile
    var dispatch: FileSliceDispatch? = null

    fun enqueue(request: FileRequest) {
        GlobalThreadUtils.getThreadPool().execute { download(request) }
    }

    fun cancel(request: FileRequest) {
        request.cancel(true)
    }

    private fun download(request: FileRequest) {
        // The dispatch is read once so that the whole run reports to the same dispatch.
        val dispatch = dispatch ?: return
        // A single counter caps redirects and dispatch-handled errors together. For example, the
        // sixth one of either kind ends the request with onRequestError.
        var redirects = 0
        while (!request.isCancelled()) {
            val begin = System.currentTimeMillis()
            val call = FileDownloadHttpClient.newCall(Request.Builder().url(request.url)
                .header("Range", HttpHeaderUtils.shared.rangeHeader(request.start, request.end)).build())
            // A new call is created for each attempt, and it replaces the previous one on the
            // request.
            request.call = call
            try {
                call.execute().use { response ->
                    StatisticManager.getStatistic(request.fileName)?.recordResponse(request.url, null,
                        request.start.toInt(), response.header("CDN"), response.code, System.currentTimeMillis() - begin)
                    when (response.code) {
                        HttpURLConnection.HTTP_PARTIAL -> {
                            copy(request, response.body!!.byteStream(), dispatch)
                            dispatch.onRequestCancelled(request)
                            return
                        }
                        HttpURLConnection.HTTP_MOVED_TEMP, HttpURLConnection.HTTP_MOVED_PERM -> {
                            val next = HttpHeaderUtils.shared.redirectUrl(request.url, response)
                            // A missing Location or too many hops is reported as not worth
                            // retrying.
                            if (next == null || ++redirects > 5) {
                                dispatch.onRequestError(request, IOException("bad redirect from ${request.url}"), false)
                                return
                            }
                            request.updateUrl(next)
                        }
                        else -> if (!dispatch.handleHttpError(response.code, request) || ++redirects > 5) {
                            dispatch.onRequestError(request, IOException("HTTP ${response.code} for a range of ${request.url}"),
                                response.code >= 500)
                            return
                        }
                    }
                }
            } catch (e: Exception) {
                // If the request was cancelled, the failure exits to the final callback, so the
                // dispatch hears of a cancel rather than an error.
                if (request.isCancelled()) break
                Logger.warn("slice download failed ${request.start}-${request.end}", e)
                dispatch.onRequestError(request, e, true)
                return
            }
        }
        // This line is reached only when the request was cancelled before or between attempts.
        dispatch.onRequestCancelled(request)
    }

    private fun copy(request: FileRequest, input: java.io.InputStream, dispatch: FileSliceDispatch) {
        val buffer = ByteArray(32 * 1024)
        var position = request.start
        while (!request.isCancelled() && position < request.end) {
            // Each read asks for no more than the bytes left before end. For example, start 0 and
            // end 40000 read 32768 bytes, then at most 7232.
            val read = input.read(buffer, 0, minOf(buffer.size.toLong(), request.end - position).toInt())
            if (read == -1) break
            // When the dispatch refuses a chunk, the copy stops, and that chunk's bytes are not
            // retried.
            if (!dispatch.cacheBuffer(request, position, buffer, read)) break
            position += read
        }
    }
}
