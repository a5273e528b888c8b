package com.renvozo.lib.videocache3.dispatch

import app.cache.read.FileRequest
import app.cache.read.FileSliceReadTask

/**
 * Between the read tasks of one cached file and its downloads: how much a reader may read at a
 * position (-1 end of file, -2 wait, -3 download error), and where downloaded bytes go.
 */
interface FileSliceDispatch {
    fun getReadableLength(fileSliceReadTask: FileSliceReadTask, start: Long, limit: Int, maxRealEndPosition: Long): Int

    fun detachSliceReadTask(fileSliceReadTask: FileSliceReadTask)

    fun cacheBuffer(fileRequest: FileRequest, start: Long, buffer: ByteArray, length: Int): Boolean

    fun onSliceProgress(downloadOffset: Long, downloadSize: Long, contentLength: Long)

    fun onRequestError(fileRequest: FileRequest, e: Exception, shouldRetry: Boolean)

    fun onRequestCancelled(fileRequest: FileRequest)

    /** True when the request may go on (with an updated URL). */
    fun handleHttpError(httpCode: Int, fileRequest: FileRequest): Boolean
}
