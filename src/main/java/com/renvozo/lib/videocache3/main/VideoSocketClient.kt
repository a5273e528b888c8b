/*
 * Serves requests for one source URL by passing each DownloadRequest to a FlowController: a
 * cache-backed one first, then a no-cache one after a socket write IOException. processRequest
 * counts a request up and pairs its writer with a FlowCallback from flowCallbacks. dispatchToFlow
 * creates the controller on first use and registers socket writers in socketDataWriters. The
 * callback or the error path counts the request down, and at zero shutdown2(false) releases both
 * controllers and closes the registered sockets. createDataWriter builds the writer processRequest
 * takes: SocketDataWriter streams bytes to a socket, while PreloadDataWriter only counts bytes and
 * stops a preload by throwing at a size, cancellation or MP4 analysis limit.
 */
package com.renvozo.lib.videocache3.main

import android.content.Context
import android.util.Log
import com.renvozo.lib.videocache3.mp4.Mp4Analyzer
import com.renvozo.lib.videocache3.preload.PreloadMode
import com.renvozo.lib.videocache3.statistic.StatisticManager
import com.renvozo.lib.videocache3.util.GlobalThreadUtils
import app.media.lib.cache.config.PreloadConfig
import app.media.lib.cache.config.PreloadSettings
import app.media.lib.cache.config.ServerBuilder
import app.media.lib.cache.proxy.CancelToken
import app.media.lib.cache.proxy.DataWriterBase
import com.renvozo.lib.videocache3.log.Logger
import app.media.lib.cache.proxy.PreloadCallback
import app.media.lib.cache.proxy.ShutdownListener
import app.media.lib.cache.proxy.flow.DataWriter
import app.media.lib.cache.proxy.flow.DownloadRequest
import app.media.lib.cache.proxy.flow.FlowCallback
import app.media.lib.cache.proxy.flow.FlowController
import app.media.lib.cache.proxy.flow.FlowControllerFactory
import app.media.lib.cache.stats.PreloadResult
import java.io.BufferedOutputStream
import java.io.IOException
import java.net.Socket
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/**
 *
 * @param sourceUrl 资源完整地址
 */
internal class VideoSocketClient(
    private val context: Context,
    private val sourceUrl: String,
    private val sourceFileName: String,
    private val realPlayFileName: String,
    private val serverBuilder: ServerBuilder,
    private val onSocketShutdownListener: ShutdownListener
) {
    /**
     * Created on first cached dispatch in dispatchToFlow under the lock on this, and reused for
     * every later request of this client.
     */
    private var cacheFlowController: FlowController? = null
    /**
     * Created on first use, only when a cached dispatch hits an IOException on a socket writer.
     */
    private var noCacheFlowController: FlowController? = null

    /**
     * Requests in flight: raised once per processRequest and lowered once per finished or failed
     * request; zero triggers a non-forced shutdown.
     */
    private val requestCount = AtomicInteger(0)

    /**
     * Written by PreloadDataWriter after MP4 analysis and copied onto statistics of later
     * non-preload requests.
     */
    private var preloadResult: PreloadResult? = null

    /**
     *  一个socket 绑定了一个writer
     */
    private val socketDataWriters: ConcurrentHashMap<Socket, DataWriter> by lazy {
        // Holds only non-preload socket writers; a socket missing from this map makes its writer
        // detached, so SocketDataWriter stops writing to it.
        ConcurrentHashMap<Socket, DataWriter>()
    }

    /**
     * write完成后的回调
     */
    private val flowCallbacks by lazy {
        // Keyed by writer; SocketDataWriter equality follows its socket, so writers sharing a
        // socket share one callback.
        ConcurrentHashMap<DataWriter, FlowCallback>()
    }

    /**
     * 处理socket请求的线程池
     */
    private val handleClientSocketThread by lazy {
        // Shared pool used by runOnSocketThread, so retries run off the caller's thread.
        GlobalThreadUtils.getThreadPool()
    }

    private fun decrementRequestCount() {
        requestCount.decrementAndGet()
    }

    private fun incrementRequestCount() {
        requestCount.getAndIncrement()
    }

    private fun getRequestCount(): Int {
        return requestCount.get()
    }

    /**
     * 代表requestCount的 count down场景
     */
    private fun onFlowCallback() {
        // Called once per request as it finishes, fails or hits an error; when it brings the count
        // to 0, shutdown2(false) releases the controllers and closes the sockets.
        decrementRequestCount()
        val currentCount = getRequestCount()
        if (Logger.config.isEnabled) {
            Logger.debug("handleFlowCallback requestCount=$currentCount ")
        }
        // 没有请求时关闭
        if (currentCount == 0) {
            shutdown2(false)
        }
    }

    fun runOnSocketThread(block: (VideoSocketClient) -> Unit) {
        // The block gets this client as its argument and runs later on the pool, not inside the
        // caller.
        handleClientSocketThread.execute {
            block.invoke(this)
        }
    }

    /**
     * socket请求分发
     */
    fun processRequest(socketDataWriter: DataWriter, task: DownloadRequest) {
        if (Logger.config.isEnabled) {
            Logger.debug("SocketClient $this:${socketDataWriter.hashCode()} is processing ! current thread = ${Thread.currentThread().name}#${Thread.currentThread().id}")
        }
        // Counted before dispatch so a callback that fires during handle never drives the count
        // below the number of open requests.
        incrementRequestCount()

        // Reuses the callback already bound to this writer, so a retried request keeps the same
        // callback; otherwise newFlowCallback creates one and stores it while the lock is held.
        val flowCallback = synchronized(flowCallbacks) {
            var flowCallback = flowCallbacks[socketDataWriter]
            if (flowCallback == null) {
                flowCallback = newFlowCallback(socketDataWriter, task, task.isPreload())
            }
            flowCallback
        }
        try {
            // Flow errors arrive as exceptions. An IOException on a socket writer gets one retry
            // through the no-cache controller with the same callback; a failure of that retry is
            // logged and handled like any other error. Every other error counts the request down
            // and closes its writer.
            dispatchToFlow(socketDataWriter, task, flowCallback, true)
        } catch (e: Throwable) {
            // socket写入的IO异常：不走缓存重试一次
            if (e is IOException && socketDataWriter is SocketDataWriter) {
                if (Logger.config.isEnabled) {
                    Logger.info("nocache flow retry start")
                }
                try {
                    // Same writer and callback, but isCache=false routes the request to the
                    // no-cache controller.
                    dispatchToFlow(socketDataWriter, task, flowCallback, false)
                } catch (e: Throwable) {
                    Logger.error(e)
                    onFlowCallback()
                    socketDataWriter.close()
                }
            } else {
                onFlowCallback()
                socketDataWriter.close()
            }
            // Runs for every caught error, including one whose no-cache retry went through, so the
            // statistic keeps the first failure.
            Logger.error(e)
            reportException(task.getStatisticKey(), e)
        }
    }

    /**
     *  按是否缓存选择FlowController，并分发请求
     */
    private fun dispatchToFlow(
        socketDataWriter: DataWriter,
        downloadRequest: DownloadRequest,
        flowCallback: FlowCallback,
        isCache: Boolean
    ) {
        // Controller creation and selection share one lock, so concurrent requests cannot create
        // two controllers of the same kind.
        val flowController = synchronized(this) {
            if (isCache && cacheFlowController == null) {
                cacheFlowController = FlowControllerFactory.create(
                    context, serverBuilder, sourceUrl, downloadRequest.getFilePath(), true, downloadRequest.getRequestId()
                )
            }
            if (!isCache && noCacheFlowController == null) {
                noCacheFlowController = FlowControllerFactory.create(
                    context, serverBuilder, sourceUrl, downloadRequest.getFilePath(), false, downloadRequest.getRequestId()
                )
            }
            if (isCache) cacheFlowController else noCacheFlowController
        }
        val socket = (socketDataWriter as? SocketDataWriter)?.socket
        // Preload writers have no socket, so only player requests are registered and counted in
        // statistics.
        if (!downloadRequest.isPreload()) {
            synchronized(socketDataWriters) {
                if (socket != null) {
                    socketDataWriters[socket] = socketDataWriter
                }
                if (Logger.config.isEnabled) {
                    Logger.debug("Debug::socket=$socket ,dataWriter=$socketDataWriter,size=${socketDataWriters.size}")
                }
            }
            reportStatistic(downloadRequest.getStatisticKey())
        }
        flowController?.let {
            synchronized(it) {
                // Holding the controller's lock serializes handle calls from different sockets and
                // keeps release in shutdown2 from running at the same time.
                it.handle(downloadRequest, socketDataWriter, flowCallback)
            }
        }
    }

    private fun reportStatistic(statisticKey: String) {
        preloadResult?.let {
            // Only when both a preload result and a statistic entry for this key exist is the
            // result copied onto that entry.
            StatisticManager.getStatistic(statisticKey)?.apply {
                preloadResult = it
            }
        }
    }

    private fun reportException(statisticKey: String, exception: Throwable) {
        //只上报截断后的堆栈（最多350字符）
        StatisticManager.getStatistic(statisticKey)?.apply {
            val realExceptionLength = Log.getStackTraceString(exception)
            // Keeps at most 350 characters: a 1200-character trace is cut to its first 350, and a
            // 200-character one is kept whole.
            val cutRealExceptionLength = Math.min((realExceptionLength?.length ?: 0), 350)
            errorLog = realExceptionLength?.substring(0, cutRealExceptionLength)
        }
    }

    private fun newFlowCallback(
        socketDataWriter: DataWriter,
        downloadRequest: DownloadRequest,
        isPreload: Boolean
    ): FlowCallback {
        val newCallback = object : FlowCallback {
            override fun onComplete() {
                // Counts the request down first, then closes the writer; for a SocketDataWriter
                // that flushes and drops it from both maps.
                this@VideoSocketClient.onFlowCallback()
                socketDataWriter.close()
            }

            override fun onForceRetry() {
                // Lowers the count before processRequest raises it again, so the retry leaves the
                // in-flight total unchanged.
                runOnSocketThread {
                    decrementRequestCount()
                    processRequest(socketDataWriter, downloadRequest)
                }
            }

            override fun onFailure() {
                // Player requests are retried until they succeed or error out, while a failed
                // preload simply ends as complete.
                if (!isPreload) {
                    onForceRetry()
                } else {
                    onComplete()
                }
            }

        }
        // Stored here while processRequest still holds the flowCallbacks lock, so a second request
        // on the same writer finds it.
        flowCallbacks[socketDataWriter] = newCallback
        return newCallback
    }

    fun shutdown2(isForceStop: Boolean) {
        if (Logger.config.isEnabled) {
            Logger.debug("Debug::VideoSocketClient shutdown().socketDataWriters size=${socketDataWriters.size}")
        }
        // Both controllers are released even when the early return below keeps the sockets open.
        cacheFlowController?.let {
            synchronized(it) {
                it.release()
            }
        }
        noCacheFlowController?.let {
            synchronized(it) {
                it.release()
            }
        }
        // A request that came in since the count reached 0 keeps its socket.
        if (!isForceStop && getRequestCount() > 0) return
        // Closing the sockets makes every SocketDataWriter detached, so later writes to them are
        // skipped.
        synchronized(socketDataWriters) {
            for (entry in socketDataWriters) {
                try {
                    if (!entry.key.isClosed) {
                        entry.key.close()
                    }
                } catch (e: Throwable) {
                    // do nothing
                }
            }
            socketDataWriters.clear()
        }
        synchronized(flowCallbacks) {
            flowCallbacks.clear()
        }
        // Only a forced stop tells the listener; a shutdown from a zero count stays silent.
        if (isForceStop) {
            onSocketShutdownListener.onShutdown(realPlayFileName)
        }
    }

    fun createDataWriter(socket: Socket?, task: DownloadRequest): DataWriter {
        val range = task.getRange()
        val dataWriter: DataWriterBase
        if (task.isPreload()) {
            val maxDownloadSize: Long
            // An end of -1 means the whole file, so no size limit applies; for start 0 and end
            // 1048576 the limit is 1048576 bytes.
            if (range.end == -1L) { //全文预载
                maxDownloadSize = Long.MAX_VALUE
            } else {
                maxDownloadSize = range.end - range.start
            }
            val preloadConfig = task.getPreloadConfig()!!
            dataWriter = PreloadDataWriter(maxDownloadSize, preloadConfig)
        } else {
            // Non-preload requests need a socket, and a null socket throws here.
            dataWriter = SocketDataWriter(socket!!)
        }
        // Both writer kinds start at the requested range start.
        dataWriter.setStartPosition(range.start)
        return dataWriter
    }

    inner class SocketDataWriter(val socket: Socket) : DataWriterBase() {
        private var outputStream: BufferedOutputStream? = null

        override fun write(data: ByteArray?, rangePosition: Long, dataSize: Int) {
            // A null buffer, a closed socket or a zero size writes nothing and raises no error.
            if (data == null) return
            try {
                if (socket.isClosed) {//可能已经关闭
                    return
                }
                if (dataSize > 0) {
                    if (outputStream == null) {
                        outputStream = BufferedOutputStream(socket.getOutputStream())
                    }
                    outputStream?.let {
                        // A writer whose socket was closed or unregistered, for instance by
                        // shutdown2, drops the data.
                        if (!isDetached()) {
                            it.write(data, 0, dataSize)
                        }
                    }
                }
            } catch (e: Exception) {
                Logger.warn("Debug::dataWriter=$this , socket:${socket} write exception:$e ,rangePosition=$rangePosition,dataSize=$dataSize")
                // Closes without flushing, then rethrows, so an IOException reaches processRequest
                // and starts the no-cache retry.
                closeSocket(false)
                throw e
            }
        }

        override fun flush2() {
            val out = outputStream
            try {
                Logger.info("Debug::dataWriter=$this , socket:${socket} call flush() out=$out")
                out?.flush()
            } catch (e: Exception) {
                // A failed flush closes the socket without flushing again and swallows the error.
                closeSocket(false)
            }
        }

        override fun close() {
            closeSocket(true)
        }

        /**
         * Equality and hash follow the socket, so this writer works as a key in flowCallbacks
         * alongside socket lookups.
         */
        override fun equals(other: Any?): Boolean {
            if (other is SocketDataWriter) {
                return this.socket == other.socket
            }
            return super.equals(other)
        }

        override fun hashCode(): Int {
            return socket.hashCode()
        }

        override fun isDetached(): Boolean {
            synchronized(socketDataWriters) {
                // Read under the same lock that shutdown2 and closeSocket use to change the map.
                return socketDataWriters[socket] == null || socket.isClosed
            }
        }

        fun closeSocket(isFlush: Boolean) {
            try {
                if (!socket.isClosed) {
                    // Flushes only while the socket is still open; flush2 itself closes with
                    // isFlush false on error, so this cannot recurse forever.
                    if (isFlush) flush2()
                    socket.close()
                }
            } catch (e: Exception) {
                // do nothing
            } finally {
                // Unregisters even when closing threw, so a closed writer never stays in either
                // map.
                synchronized(socketDataWriters) {
                    socketDataWriters.remove(socket)
                }
                synchronized(flowCallbacks) {
                    flowCallbacks.remove(this)
                }
                if (Logger.config.isEnabled) {
                    Logger.debug("Debug::dataWriter=${this} remove socket:$socket ,size=${socketDataWriters.size},flush=$isFlush")
                }
            }
        }
    }

    /**
     * 预加载的dataWriter
     */
    open inner class PreloadDataWriter(
        private val maxDownloadSize: Long,
        private val preLoadConfig: PreloadConfig
    ) : DataWriterBase() {
        private var analyzer: Mp4Analyzer? = null
        private var callback: PreloadCallback? = null
        private val cancelToken: CancelToken
        private var targetDownloadSize = 0L

        //实际下载了多少
        private var downloadedSize = 0L

        init {
            // Dynamic mode needs the global switch, and period mode does not; any other mode, or
            // dynamic mode with the switch off, runs with no analyzer and only the size and cancel
            // limits.
            if (PreloadSettings.isDynamicPreloadEnabled() && preLoadConfig.getMode() == PreloadMode.DYNAMIC) {
                analyzer = Mp4Analyzer.create(false)
            } else if (preLoadConfig.getMode() == PreloadMode.PERIOD) {
                analyzer = Mp4Analyzer.create(true)
            }
            analyzer?.apply {
                setup(preLoadConfig.getInitialSize(), maxDownloadSize)
            }
            callback = preLoadConfig.getCallback()
            // onStart runs on construction, paired with onStop in close.
            callback?.onStart()
            cancelToken = preLoadConfig.getCancelToken()
        }

        override fun write(data: ByteArray?, rangePosition: Long, dataSize: Int) {
            // Counted before any limit check, so progress and the limit see the bytes just
            // received.
            downloadedSize += dataSize
            notifyProgress(rangePosition, dataSize)
            // True only for a positive limit already reached: with limit 1048576, a total of
            // 1050000 throws, while a limit of 0 never stops.
            if (maxDownloadSize in 1..downloadedSize) {
                //已达到最大下载量
                throw Exception("download complete,maxDownloadSize=$maxDownloadSize fileName=${sourceFileName}")
            }
            if (cancelToken.isCancelled()) {
                //用户预下载取消的回调
                throw Exception("download complete, isCancelled")
            }
            val mp4Analyzer = analyzer ?: return
            //需要停止下载
            if (targetDownloadSize > 0) {
                if (downloadedSize >= targetDownloadSize) {
                    throw Exception("period preload complete,targetDownloadSize=$targetDownloadSize ${downloadedSize} ${rangePosition}")
                } else {
                    return
                }
            }
            try {
                val moov =
                    mp4Analyzer.analyze(data, 0, dataSize, rangePosition.toInt())
                if (-1 != moov) {
                    // A result other than -1 becomes the byte count to download, and the outer
                    // preloadResult records it for statistics.
                    targetDownloadSize = moov.toLong()
                    preloadResult = PreloadResult(moov, analyzer?.getMoovSize())
                    if (Logger.config.isEnabled) {
                        Logger.info("preload analyze complete: $moov , time:${analyzer?.getAnalyzeTime()}")
                    }
                }
            } catch (e: Mp4Analyzer.Mp4AnalyzeException) {
                if (Logger.config.isEnabled) {
                    Logger.info("preload analyze exception: $e")
                }
                preloadResult = PreloadResult(e.errorCode, null, e)
                // In dynamic mode, error code -4 sets the target to the full limit, so loading
                // goes on until maxDownloadSize; any other analysis error ends the preload.
                if (preLoadConfig.getMode() == PreloadMode.DYNAMIC && e.errorCode == -4) {
                    //动态预加载下的-4错误，视为下载满足条件
                    targetDownloadSize = maxDownloadSize
                } else {
                    throw e
                }
            }
        }

        private fun notifyProgress(rangePosition: Long, dataSize: Int) {
            // Reports the chunk size, running total, analysis target (0 until known), limit and
            // request size.
            callback?.onProgress(
                dataSize,
                downloadedSize,
                targetDownloadSize,
                maxDownloadSize,
                getRequestSize()
            )
        }

        override fun close() {
            super.close()
            // The callback is cleared after onStop, so a repeated close fires onStop once and
            // later writes send no progress.
            callback?.onStop()
            callback = null
            synchronized(flowCallbacks) {
                // Drops the callback bound to this writer; the client's request count is not
                // changed here.
                flowCallbacks.remove(this)
            }
        }

        /**
         * Null when the mode needs no analysis.
         */
        fun getAnalyzer(): Mp4Analyzer? {
            return analyzer
        }
    }
}
