/*
 * Downloads web resources by URL and joins repeated requests for the same URL to the task already
 * under way instead of starting another. File tasks sit in one map, locked on that map. Video
 * tasks sit in a second map, locked on this object, and each one removes itself when its callback
 * fires. Plain network downloads run a single OkHttp call on the IO dispatcher, save the body
 * through FileSaver and report status, message and path to a callback. One OkHttp client with
 * short timeouts serves the network and video paths.
 */
package com.renvozo.webview.download

import android.content.Context
import com.renvozo.webview.R
import lib.shared.base.support.io.Closeables
import app.common.webview.callback.DownloadCallback
import shared.sdk.web.config.WebViewConfig
import lib.web.bridge.util.FileSaver
import lib.shared.webview.util.ToastLogUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.InputStream
import java.net.HttpURLConnection
import java.util.concurrent.TimeUnit

internal object MTWebViewDownloadManager {

    private val activeTasks = HashMap<String, DownloadTask>()
    private val httpClient: OkHttpClient
    /**
     * File tasks keyed by source URL; every access locks on this map itself.
     */
    private var fileTasks: HashMap<String, DownloadFileTask> =
        HashMap<String, DownloadFileTask>()

    init {
        val timeoutMillis = 4000L
        // Connect timeout is half the read and write timeout: 4000 / 2 = 2000 ms.
        val connectTimeoutMillis = timeoutMillis / 2
        httpClient = OkHttpClient.Builder()
            .connectTimeout(connectTimeoutMillis, TimeUnit.MILLISECONDS)
            .readTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
            .writeTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
            .build()
    }

    fun cancelDownload(src: String): Boolean {
        var result: Boolean
        synchronized(fileTasks) {
            // Removing before cancelling means a later downloadFile for the same src builds a
            // fresh task; the result is true only if a task was registered.
            val task = fileTasks.remove(src)
            task?.cancel()
            result = task != null
        }
        return result
    }

    /** Forgets the task of src once it has ended. */
    fun removeTask(src: String) {
        synchronized(fileTasks) {
            fileTasks.remove(src)
        }
    }

    suspend fun downloadFile(
        src: String,
        mimeType: String?,
        enableCache: Boolean,
        timeout: Long,
        openSystemDownload: Boolean,
        callback: DownloadCallback
    ) {
        val task: DownloadFileTask
        synchronized(fileTasks) {
            val oldTask = fileTasks[src]
            // An existing task for src is reused, so mimeType, timeout and cache settings passed
            // by a later caller are ignored while that task is registered.
            task = oldTask ?: DownloadFileTask(src, mimeType, enableCache, timeout, enableCache)
                .also {
                    fileTasks[src] = it
                }
        }
        task.addCallback(callback)
        task.startDownload()
    }

    /**
     * 直接通过OKHttp下载。
     */
    fun downloadFromNetwork(context: Context, url: String) {
        MTWebViewDownloadManager.downloadFromNetwork(context, url, true) { _, _, _ -> }
    }


    fun downloadFromNetwork(
        context: Context,
        url: String,
        showToast: Boolean,
        block: (Int, String, String) -> Unit
    ) {
        val appContext = context.applicationContext
        GlobalScope.launch(Dispatchers.IO) {
            var response: Response? = null
            try {
                val request = Request.Builder().url(url).build()
                response = httpClient.newCall(request).execute()
                val body = response.body
                if (response.isSuccessful && body != null) {
                    // Falls back to image/jpeg when the response has no Content-Type header.
                    val mimeType = response.header("Content-Type") ?: "image/jpeg"
                    val stream: InputStream = body.byteStream()
                    val scriptListener = WebViewConfig.appCommandScriptListener
                    val outputPath: String = scriptListener.createFilePath(appContext, url, mimeType)
                    val filePath = FileSaver.save(stream, appContext, outputPath, mimeType)
                    // A null or empty saved path is reported as status 500 with empty message and
                    // path.
                    if (filePath.isNullOrEmpty()) {
                        block(HttpURLConnection.HTTP_INTERNAL_ERROR, "", "")
                    } else {
                        if (showToast) {
                            withContext(Dispatchers.Main) {
                                ToastLogUtils.show(appContext.getString(R.string.meitu_webview_pic_save_at) + " " + outputPath)
                            }
                        }
                        // Success is status 0, with the saved file path as the third argument.
                        block(0, "", filePath)
                    }
                } else {
                    // A non-2xx response or a missing body is reported as 500 with the HTTP code
                    // in the message, e.g. "code : 404".
                    block(HttpURLConnection.HTTP_INTERNAL_ERROR, "code : ${response.code}", "")
                }
            } catch (e: Exception) {
                ToastLogUtils.e("CommonWebView",e.toString())
                block(HttpURLConnection.HTTP_INTERNAL_ERROR, e.toString(), "")
            } finally {
                // Runs on every path; response is still null here if execute threw.
                Closeables.closeQuietly(response)
            }
        }

    }

    @Synchronized
    fun downloadVideoFromNetwork(context: Context, url: String, block: (Int, String, String) -> Unit) {
        val existTask = activeTasks[url]
        if (existTask == null) {
            val newTask = DownloadTask(context.applicationContext, url, httpClient)
            newTask.addCallback { status, message, path ->
                synchronized(this) {
                    // Dropping the entry before forwarding lets a request after completion start a
                    // new task.
                    activeTasks.remove(url)
                }
                block(status, message, path)
            }
            activeTasks[url] = newTask
            newTask.start()
        } else {
            existTask.addCallback(block)
        }
    }

}
