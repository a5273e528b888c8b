/*
 * Downloads a URL into a cache file and reports progress, success or failure to registered
 * callbacks. startDownload runs on the IO dispatcher, and only its first call proceeds. If no MIME
 * type was given, it makes a HEAD request to learn one, then maps that type to an extension to
 * build the output path. An existing output file is reported as success at once; otherwise
 * downloadToFile streams into a ".tmp" sibling, resuming with a Range header, and renames it when
 * done. The instance lock guards the callbacks, the started and canceled flags and the creation of
 * the call.
 */
package com.renvozo.webview.download

import android.webkit.MimeTypeMap
import com.renvozo.webview.core.FileCacheManager
import lib.shared.base.support.io.Closeables
import framework.common.base.util.io.StorageUtils
import app.common.webview.callback.DownloadCallback
import lib.shared.webview.util.ProviderAuthorityHolder
import lib.shared.webview.util.ToastLogUtils
import kotlinx.coroutines.Dispatchers
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream
import java.io.InterruptedIOException
import java.net.SocketException
import java.util.concurrent.TimeUnit

/**
 * callTimeout is in milliseconds and bounds a whole call, body included; when resumable is false,
 * startDownload deletes any earlier output and temp file first.
 */
internal class DownloadFileTask(private val url: String, private var mimeType: String?, private val cacheEnabled: Boolean, callTimeout: Long, private val resumable: Boolean) {

    private val callbacks: MutableList<DownloadCallback> = ArrayList()
    private var started = false
    private var canceled = false
    /**
     * Stays -1 until a response arrives; every callback receives it alongside the task's own
     * codes.
     */
    private var statusCode = -1
    private val httpClient: OkHttpClient
    /**
     * Holds the in-flight request so cancel() can abort it; both fetchContentLength and
     * downloadToFile assign it.
     */
    private var call: Call? = null

    init {
        val httpClientBuilder = OkHttpClient.Builder()
        httpClientBuilder.connectTimeout(2000L, TimeUnit.MILLISECONDS)
        httpClientBuilder.readTimeout(4000L, TimeUnit.MILLISECONDS)
        httpClientBuilder.writeTimeout(4000L, TimeUnit.MILLISECONDS)
        // Timeouts surface as InterruptedIOException, which both request paths report as 408.
        httpClientBuilder.callTimeout(callTimeout, TimeUnit.MILLISECONDS)
        httpClient = httpClientBuilder.build()

    }

    @Synchronized
    fun addCallback(callback: DownloadCallback) {
        callbacks.add(callback)
    }

    @Synchronized
    fun cancel() {
        // downloadToFile checks this flag under the same lock before creating its call; a
        // SocketException raised after a cancel is reported as 510 rather than 503.
        canceled = true
        call?.cancel()
    }

    suspend fun startDownload() = withContext(Dispatchers.IO) {
        // The check and set of started are atomic, so a repeated or concurrent start returns
        // without notifying anyone.
        synchronized(this@DownloadFileTask) {
            if (started) {
                return@withContext
            }
            started = true
        }
        if (mimeType.isNullOrEmpty()) {
            // A result of -1 means fetchContentLength has already sent an error; the length itself
            // is otherwise unused.
            if (fetchContentLength() == -1L) {
                return@withContext
            }
        }
        val type = mimeType
        // A generic binary type is rejected with 422, just like a missing one.
        if (type.isNullOrEmpty() || type.contains("octet-stream")) {
            notifyError(422, 0L, 0L, "contentType Field Required for unknown type")
            return@withContext
        }

        // For example "application/pdf" maps to "pdf"; a type the system does not know gives null
        // and a 403 error.
        val ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(type)
        if (ext.isNullOrEmpty()) {
            notifyError(403, 0L, 0L, "System Not Support $type")
            return@withContext
        }
        val safeFileName = "${ProviderAuthorityHolder.toFileName(url)}.$ext"
        val outputPath: String =
            FileCacheManager.shared.getFilePath(cacheEnabled, safeFileName)
        // Partial data lives only in the .tmp file, so an existing outputPath is always a finished
        // download.
        val tmpFile = File("$outputPath.tmp")

        if (!resumable) {
            File(outputPath).delete()
            tmpFile.delete()
        }
        // Success comes from disk with status 200 and no network request.
        if (File(outputPath).exists()) {
            statusCode = 200
            notifySuccess(File(outputPath).length(), outputPath)
            return@withContext
        }
        downloadToFile(outputPath, tmpFile)
    }

    private fun downloadToFile(outputPath: String, tmpFile: File) {
        // Resume offset; File.length() is 0 for a missing file, so a fresh download sends no Range
        // header.
        var downloadedLength = tmpFile.length()
        val requestBuilder = Request.Builder()
        requestBuilder.url(url)

        if (downloadedLength > 0L) {
            // For example 5000 bytes on disk sends "bytes=5000-".
            requestBuilder.addHeader("Range", "bytes=$downloadedLength-")
        }

        var expectedLength = downloadedLength
        var success = false
        var response: Response? = null
        var outputStream: FileOutputStream? = null
        try {
            synchronized(this@DownloadFileTask) {
                if (canceled) {
                    return
                }
                call = httpClient.newCall(requestBuilder.build())
            }
            response = call?.execute()
            val body = response?.body
            statusCode = response?.code ?: -1

            if (response?.isSuccessful != true || body == null) {
                // Deleting the partial file makes the next attempt start from byte zero; callbacks
                // get 400 while the HTTP code stays in statusCode.
                tmpFile.delete()
                return notifyError(400, downloadedLength, expectedLength, "code is $statusCode")
            }
            // free space must cover 1.5 times the body size
            val maxLength =
                body.contentLength() * 1.5 / 1024
            val availableDisk = StorageUtils.getAvailableSpace()

            if (availableDisk < maxLength) {
                notifyError(431, downloadedLength, expectedLength, "Storage Data Too Large")
                return
            }
            // The total given to callbacks adds the bytes already on disk; contentLength() of 3000 with 5000
            // on disk gives 8000.
            if (statusCode != 206) downloadedLength = 0L
            expectedLength = body.contentLength() + downloadedLength

            val append = statusCode == 206
            outputStream = FileOutputStream(tmpFile, append)
            val sourceStream = body.byteStream()
            // DEFAULT_BUFFER_SIZE is 8192, so each read takes up to 131072 bytes.
            val buffer = ByteArray(DEFAULT_BUFFER_SIZE * 16)
            var readLength = sourceStream.read(buffer)

            while (readLength >= 0) {
                downloadedLength += readLength
                outputStream.write(buffer, 0, readLength)
                readLength = sourceStream.read(buffer)
                // Progress is reported once per chunk, after the next read has begun.
                notifyProgress(downloadedLength, expectedLength)
            }
            success = true
        } catch (e: InterruptedIOException) {
            // The temp file is kept here, so a resumable retry continues from its length.
            notifyError(408, downloadedLength, expectedLength, "Download Timeout")
        } catch (e: SocketException) {
            ToastLogUtils.log("CommonWebView", e.toString())
            if (canceled) {
                return notifyError(510, downloadedLength, expectedLength, ("task cancel"))
            }
            notifyError(503, downloadedLength, expectedLength, ("Network Error! $e"))
        } catch (e: Exception) {
            ToastLogUtils.log("CommonWebView", e.toString())
            notifyError(400, downloadedLength, expectedLength, "Download Failed! $e")
        } finally {
            Closeables.closeQuietly(outputStream)
            Closeables.closeQuietly(response)
        }
        if (success) {
            // Runs after the finally block has closed the output stream; a failed rename deletes
            // the partial data and reports 400.
            val result = tmpFile.renameTo(File(outputPath))
            if (!result) {
                tmpFile.delete()
                return notifyError(400, downloadedLength, expectedLength, " Download Failed ! $tmpFile renameTo $outputPath failed")

            }
            notifySuccess(downloadedLength, outputPath)

        }

    }

    /**
     * Sends a HEAD request and fills mimeType from Content-Type, which drops parameters, so
     * "text/html; charset=utf-8" becomes "text/html". coerceAtLeast turns an unknown length into
     * 0, so only failures return -1, after an error has been sent.
     */
    private fun fetchContentLength(): Long {
        var response: Response? = null
        try {
            val request = Request.Builder().apply {
                url(url)
                head()
            }.build()
            call = httpClient.newCall(request)
            response = call?.execute()
            val body = response?.body

            if (mimeType.isNullOrEmpty()) {
                val mediaType = body?.contentType()
                mediaType?.let {
                    mimeType = "${mediaType.type}/${mediaType.subtype}"
                }
            }
            return body!!.contentLength().coerceAtLeast(0L)
        } catch (e: InterruptedIOException) {
            notifyError(408, 0L, 0L, "Download Timeout")
        } catch (e: SocketException) {
            ToastLogUtils.log("CommonWebView", e.toString())

            notifyError(503, 0L, 0L, "Network Error! $e")
        } catch (e: Exception) {
            ToastLogUtils.log("CommonWebView", e.toString())

            notifyError(400, 0L, 0L, "Download Failed! $e")
        } finally {
            response?.close()
        }
        return -1L
    }


    @Synchronized
    fun notifySuccess(length: Long, outputPath: String) {
        MTWebViewDownloadManager.removeTask(url)
        callbacks.forEach { callback ->
            callback.onSuccess(statusCode, length, length, outputPath)
        }
    }

    @Synchronized
    fun notifyError(errorCode: Int, current: Long, total: Long, message: String) {
        MTWebViewDownloadManager.removeTask(url)
        callbacks.forEach { callback ->
            callback.onError(errorCode, statusCode, current, total, message)
        }
    }

    @Synchronized
    fun notifyProgress(current: Long, total: Long) {
        callbacks.forEach { callback ->
            callback.onProgress(statusCode, current, total)
        }
    }


}
