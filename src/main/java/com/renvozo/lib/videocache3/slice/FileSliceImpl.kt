/*
 * Ties each read task to a cached file slice piece and queues ranged downloads that fill the piece
 * as the reader nears its downloaded end. getReadableLength picks or splits a piece through
 * findSlicePiece and counts the task on it. It then calls dispatchDownload, which enqueues a
 * FileRequest of at most 1572864 bytes. cacheBuffer writes received bytes to the stream and
 * extends the piece in the pool. The detach, error and cancel paths clear the piece's request and
 * cancel it in the download task; those paths and getReadableLength are synchronized on this
 * instance.
 */
package com.renvozo.lib.videocache3.slice

import android.content.pm.PackageManager
import app.cache.bridge.DispatchBridge as CacheBridgeHandler
import com.renvozo.lib.videocache3.cache.FileSliceCachePool
import com.renvozo.lib.videocache3.cache.FileSlicePiece
import com.renvozo.lib.videocache3.chain.Chain
import com.renvozo.lib.videocache3.config.BufferConfig
import com.renvozo.lib.videocache3.dispatch.FileSliceDispatch
import com.renvozo.lib.videocache3.file.FileDownloadTask
import com.renvozo.lib.videocache3.file.FileStreamOperation
import com.renvozo.lib.videocache3.log.Logger
import com.renvozo.lib.videocache3.main.VideoSocketClient
import app.cache.read.FileRequest
import app.cache.read.FileSliceReadTask
import org.json.JSONException
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.max
import kotlin.math.min

class FileSliceImpl(
    private val cachePool: FileSliceCachePool,
    private val downloadTask: FileDownloadTask,
    private val streamOperation: FileStreamOperation,
    private val chain: Chain
) : FileSliceDispatch {

    /**
     * Holds the piece each read task is reading from; getReadableLength adds the entry and
     * detachSliceReadTask always removes it.
     */
    private val slicePieces: ConcurrentHashMap<FileSliceReadTask, FileSlicePiece> = ConcurrentHashMap<FileSliceReadTask, FileSlicePiece>()

    @Synchronized
    override fun detachSliceReadTask(fileSliceReadTask: FileSliceReadTask) {
        // The pool is flushed on every detach, including when the task has no piece.
        cachePool.flush()
        val slicePiece = slicePieces[fileSliceReadTask]

        // A missing or discarded piece only drops the mapping: no count change and no cancel.
        if (slicePiece == null || slicePiece.isDiscard) {
            slicePieces.remove(fileSliceReadTask)
            return
        }

        // The count is decremented only while positive, so it cannot go negative here.
        if (slicePiece.attachTaskCount > 0) {
            //分离SliceReadTask需要减去attached count，当为0时说明为无读取连接，需要暂停下载
            slicePiece.attachTaskCount -= 1
            Logger.debug("detachSliceReadTask attachCount ${slicePiece.attachTaskCount} ${slicePiece.isFrequently()}")
            // The download keeps running while another task is still attached or the piece
            // isFrequently; with two tasks attached, detaching one leaves 1 and the request
            // continues.
            if (slicePiece.attachTaskCount == 0 && !slicePiece.isFrequently()) {
                slicePiece.fileRequest?.let {
                    downloadTask.cancel(it)
                }
                slicePiece.fileRequest = null
            }
        }
        slicePieces.remove(fileSliceReadTask)
    }

    @Synchronized
    override fun onRequestError(fileRequest: FileRequest, e: java.lang.Exception, shouldRetry: Boolean) {
        // The task is told first; then every piece holding this request loses it, so a later
        // getReadableLength call can queue a fresh one.
        fileRequest.sliceReadTask.notifyDownloadError(shouldRetry, e)
        removeFileRequest(fileRequest)
        downloadTask.cancel(fileRequest)
    }

    @Synchronized
    override fun getReadableLength(fileSliceReadTask: FileSliceReadTask, start: Long, limit: Int, maxRealEndPosition: Long): Int {
        var readSize = -1

        if (start >= fileSliceReadTask.fileSize) {
            return readSize
        }

        var slicePiece = slicePieces[fileSliceReadTask]

        // A new piece is picked when the task has none, its piece was discarded, or start has
        // moved past the piece's limit; the old piece is detached first so its count drops.
        if (slicePiece == null || slicePiece.isDiscard || start >= slicePiece.limit) {
            if (slicePiece != null) detachSliceReadTask(fileSliceReadTask)
            slicePiece = findSlicePiece(start) ?: return -1
            Logger.debug { "dispatch one slice : ${slicePiece.start} ${slicePiece.end} ${slicePiece.limit}" }
            slicePiece.attachTaskCount++
            slicePieces[fileSliceReadTask] = slicePiece
        }

        // -1 means no cap other than the piece limit; rangeEnd 5000 with maxRealEndPosition 8000
        // gives 5000.
        val maxRealEnd = if (fileSliceReadTask.rangeEnd != -1L) min(maxRealEndPosition, fileSliceReadTask.rangeEnd) else -1L

        // Dispatch runs before the size check, so downloading stays ahead even when data is
        // already readable.
        val dispatched = dispatchDownload(fileSliceReadTask, slicePiece, start, maxRealEnd)
        if (slicePiece.end - start > 0) {
            readSize = min(slicePiece.end - start, limit.toLong()).toInt()
        } else if (!dispatched) {
            readSize = -3
        } else {
            readSize = -2
        }
        return readSize

    }

    @Synchronized
    override fun onRequestCancelled(fileRequest: FileRequest) {
        removeFileRequest(fileRequest)
        downloadTask.cancel(fileRequest)
    }


    /**
     * Progress reports are ignored.
     */
    override fun onSliceProgress(downloadOffset: Long, downloadSize: Long, contentLength: Long) {

    }

    /**
     * Writes to the stream first, then extends the piece to start + length; returns false for a
     * non-positive length, and the pool is not updated when the write fails.
     */
    override fun cacheBuffer(fileRequest: FileRequest, start: Long, buffer: ByteArray, length: Int): Boolean {
        if (length > 0) {
            if (!streamOperation.writeBuffer(start, buffer, length)) {
                return false
            }

            if (!cachePool.updateSlice(fileRequest, start, start + length)) {
                return false
            }
            return true
        }
        return false
    }

    @Throws(PackageManager.NameNotFoundException::class, JSONException::class)
    override fun handleHttpError(httpCode: Int, fileRequest: FileRequest): Boolean {
        Logger.error("handleHttpError:$httpCode")
        // Only 403 is handled: the URL is refreshed through bridge 0 when that bridge is a
        // CacheBridgeHandler, and true means the request now has the new URL; any other code or
        // bridge type returns false.
        if (httpCode == 403) {
            val result = when (val bridgeHandler = chain.getBridge(0)) {
                is CacheBridgeHandler -> fileRequest.urlRefresher.refreshUrl(bridgeHandler)
                else -> null
            }?.apply {
                Logger.info("refresh new url is:$this")
            }

            return if (result != null) {
                fileRequest.updateUrl(result)
                true
            } else {
                false
            }
        }
        return false
    }

    private fun dispatchDownload(fileSliceReadTask: FileSliceReadTask, slicePiece: FileSlicePiece, start: Long, maxRealEnd: Long): Boolean {
        val fileRequest = slicePiece.fileRequest

        // A live request already filling this piece counts as dispatched, and nothing new is
        // queued.
        if (fileRequest != null && !fileRequest.isCancelled()) {
            return true
        }

        // Download resumes at the piece's downloaded end, or at the read position if that is
        // further on.
        val downloadStart = max(slicePiece.end, start)
        // at most 1.5 MB per download request
        val downloadEnd = downloadStart + 1572864L

        //if perload, not add buffercache
        val prefixBufferSize = if (fileSliceReadTask.socketDataWriter is VideoSocketClient.PreloadDataWriter) 0 else BufferConfig.getBufferSize()
        // The request is deferred while the reader is more than prefixBufferSize before
        // downloadStart; with a preload writer the buffer is 0, so start 100 and downloadStart 500
        // defer it.
        if (start + prefixBufferSize < downloadStart) {
            return true
        }

        // End is the smallest of downloadStart + 1572864, the piece limit and maxRealEnd when set;
        // downloadStart 1000000 with limit 2000000 and no cap gives 2000000.
        val realEndPosition = min(downloadEnd, if (maxRealEnd != -1L) min(maxRealEnd, slicePiece.limit) else slicePiece.limit)
        var needRetry: Boolean

        // An empty range queues nothing but still reports true.
        if (realEndPosition - downloadStart > 0) {

            // Returning false here is what getReadableLength turns into -3 when nothing is cached.
            if (fileSliceReadTask.isRetryLimitReached) {

                Logger.debug { "cacheFlow downloadRequest error, start=$downloadStart , end=$realEndPosition ,position=$start" }

                needRetry = false
                return needRetry
            }

            Logger.debug { "cacheFlow add a new downloadRequest start=$downloadStart , end=$realEndPosition ,position=$start" }

            // end and rangeEnd are the same value, and the video URL's sourceUrl must be non-null.
            val newDownloadRequest = FileRequest(
                url = fileSliceReadTask.videoUrl.sourceUrl!!,
                sourceUrl = fileSliceReadTask.videoUrl,
                fileName = fileSliceReadTask.sourceUrlFileName,
                start = downloadStart,
                end = realEndPosition,
                rangeEnd = realEndPosition,
                fileSize = fileSliceReadTask.fileSize,
                sliceReadTask = fileSliceReadTask
            )
            // The request is stored on the piece before it is enqueued, so later calls see a live
            // request and skip dispatch.
            slicePiece.fileRequest = newDownloadRequest
            downloadTask.enqueue(newDownloadRequest)

        }
        needRetry = true
        return needRetry
    }

    /**
     * Finds a piece whose [start, limit) covers start; if several match, the last one visited
     * wins. A piece whose downloaded end plus the buffer size reaches past start is reused as is.
     * Otherwise it is split: with end 1000, limit 10000, buffer 500 and start 4000, the old
     * piece's limit and request end become 4000, and an empty piece from 4000 to 10000 is
     * inserted.
     */
    private fun findSlicePiece(start: Long): FileSlicePiece? {
        var result: FileSlicePiece? = null
        var needNewPiece = false

        cachePool.forEachPiece {
            if (it.start <= start && start < it.limit) {
                if (it.end + BufferConfig.getBufferSize() > start) {
                    result = it
                } else {
                    needNewPiece = true
                    result = it
                }
            }
        }

        if (!needNewPiece) {
            return result
        }

        result?.let {
            val newPiece = FileSlicePiece(
                start = start,
                end = start,
                limit = it.limit
            )
            it.limit = start
            it.fileRequest?.setEnd(start)
            Logger.debug { "insert new slice $start ${it.limit}" }
            cachePool.insertSlice(it, newPiece)
            return newPiece
        }
        // Reached only when no piece covers start.
        return null
    }

    private fun removeFileRequest(fileRequest: FileRequest) {
        cachePool.forEachPiece {
            if (it.fileRequest == fileRequest) {
                it.fileRequest = null
            }
        }
    }
}
