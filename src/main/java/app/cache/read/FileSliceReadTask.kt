/*
 * Streams a locally cached byte range to a socket writer, one buffer-sized slice at a time, on its
 * own thread via run. Each pass asks fileSliceDispatch how many bytes are readable at the writer's
 * current position, then copies them out with fileStreamOperation.writeRange. The dispatch tells
 * the task to stop, wait or fail through negative readable lengths. Download errors are collected
 * through notifyDownloadError, which also drives the retry count. When the loop ends, the task
 * detaches from the dispatch, then either closes the writer and completes the callback or reports
 * the errors and fails it.
 */
package app.cache.read

import android.util.Log
import com.renvozo.lib.videocache3.statistic.StatisticManager
import app.cache.model.PlayParams
import app.cache.bridge.BaseBridge
import app.cache.bridge.DispatchBridge as CacheBridgeHandler
import com.renvozo.lib.videocache3.config.BufferConfig
import com.renvozo.lib.videocache3.file.FileStreamOperation
import app.cache.stream.StateMonitor
import com.renvozo.lib.videocache3.log.Logger
import app.media.lib.cache.proxy.flow.FlowCallback
import app.media.lib.cache.proxy.flow.DataWriter as SocketDataWriter
import app.cache.report.ErrorReporter
import com.renvozo.lib.videocache3.dispatch.FileSliceDispatch
import java.net.SocketException

/**
 * 本地读
 *
 * @param socketDataWriter [SocketDataWriter]
 */
data class FileSliceReadTask(
        val socketDataWriter: SocketDataWriter,
        private val fileStreamOperation: FileStreamOperation,
        private val stateMonitor: StateMonitor,
        private val fileSliceDispatch: FileSliceDispatch,
        val videoUrl: PlayParams,
        val sourceUrlFileName: String,
        val fileSize: Long,
        private val rangeBegin: Long,
        val rangeEnd: Long,
        private val bridge: BaseBridge?,
        private val callback: FlowCallback) : Runnable {

    /**
     * Rises by one for each retryable download error and is forced to 3 by a non-retryable one, so
     * isRetryLimitReached becomes true either way.
     */
    var retryCount = 0

    private val errors = mutableListOf<Exception>() //记录错误信息
    /**
     * Joins all recorded exceptions into one string under the same lock as notifyDownloadError, or
     * gives an empty string when none were recorded.
     */
    val errorLog: String
        get() {
            synchronized(errors) {
                if (errors.isNotEmpty()) {
                    return errors.toString()
                }
            }
            return ""
        }

    val isRetryLimitReached get() = retryCount >= 3

    fun notifyDownloadError(canRetry: Boolean, exception: Exception) {
        Logger.debug(TAG, "cacheFlow notifyDownloadError canRetry = $canRetry")
        synchronized(errors) {
            errors.add(exception)
        }
        if (canRetry) {
            retryCount++
        } else {
            retryCount = 3
        }
    }

    /**
     * Keeps at most the first 350 characters of the stack trace, and does nothing when no
     * statistic exists for fileName.
     */
    fun reportError(fileName: String, e: Exception) {
        StatisticManager.getStatistic(fileName)?.also { statistic ->
            val established = Log.getStackTraceString(e)
            val length = Math.min(established.length, 350)
            val substring = established.substring(0, length)
            statistic.recordError(substring)
        }
    }

    /**
     * run reports 1 at start, 2 on the first readable slice and 3 when it finishes.
     */
    fun reportReadStatus(fileName: String, status: Int) {
        StatisticManager.getStatistic(fileName)?.also {
            it.recordStatus("read", status)
        }
    }

    override fun run() {
        if (Logger.config.isEnabled()) {
            Logger.debug(TAG, "FileSliceReadTask#${Thread.currentThread().name}-${Thread.currentThread().id} start rangeBegin=${socketDataWriter.position()},rangeEnd=$rangeEnd,fileSize=$fileSize")
        }
        var needCloseSocket = true
        val url = sourceUrlFileName

        reportReadStatus(url, 1)
        var firstLoop = true
        try {
            // The start of each slice comes from the writer's position rather than a local
            // counter.
            while (!stateMonitor.isShutdown) {
                val filePosition = socketDataWriter.position()
                //从磁盘中获取数据
                val readSize = fileSliceDispatch.getReadableLength(this,
                    filePosition,
                    BufferConfig.getBufferSize(),
                    fileSize
                )
                // -1 means end of data: the task leaves with needCloseSocket still true, so it
                // closes the writer and completes normally.
                if (readSize == -1) { //读完就算完毕
                    Logger.info(TAG, "cacheFlow query position $filePosition  fileSize = $fileSize EOF !")
                    break
                }
                // -3 skips the close, so the finally block takes the failure branch instead.
                if (readSize == -3) {
                    // 下载出错：不关闭连接，交由回调处理
                    Logger.info(TAG, "cacheFlow query position $filePosition  download error !")
                    needCloseSocket = false
                    break
                }
                // -2 means the slice is not readable yet: the task polls again every 50 ms until
                // data arrives or the monitor shuts down.
                if (readSize == -2) {
                    // 分片调度未命中 读取失败
                    Thread.sleep(50)
                    continue
                }

                // Runs only once, on the first slice that has data.
                if (firstLoop) {
                    reportReadStatus(url, 2)
                    firstLoop = false
                    ErrorReporter.report(socketDataWriter)
                }

                fileStreamOperation.writeRange(
                    sw = socketDataWriter,
                    rangeBeginPosition = filePosition,
                    size = readSize
                )

            }
        } catch (se: SocketException) {
            // A socket error still counts as the first report if no slice was read, but it is not
            // recorded in the statistic.
            if (firstLoop) {
                firstLoop = false
                ErrorReporter.report(socketDataWriter)
            }
            Logger.error(se)
        } catch (e: Exception) {
            reportError(url, e)
            Logger.error(e)
        } finally {
            reportReadStatus(url, 3)
            Logger.debug(TAG, "cacheFlow closed position = ${socketDataWriter.position()}")
            // Makes sure ErrorReporter is called exactly once even when the loop never reached a
            // readable slice.
            if (firstLoop) {
                ErrorReporter.report(socketDataWriter)
            }
            fileSliceDispatch.detachSliceReadTask(this)
            if (needCloseSocket) {
                socketDataWriter.close()
                callback.onComplete()
            } else {
                // errorLog is only forwarded when the bridge is a DispatchBridge; onFailure is
                // called either way.
                if (bridge is CacheBridgeHandler) {
                    videoUrl.notifyError(
                        bridge,
                        Exception(errorLog)
                    )
                }
                callback.onFailure()
            }
        }
    }

    companion object {
        private const val TAG = "FileSliceReadTask"
    }
}
