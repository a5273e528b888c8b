/*
 * Fetches a URL with OkHttp on an IO coroutine, saves the body to a path chosen by the app's
 * command-script listener, and reports one result to every registered callback. Callers register
 * with addCallback and then call start. Callbacks run on the IO thread.
 */
package com.renvozo.webview.download

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import lib.shared.base.support.io.Closeables
import lib.web.bridge.util.FileSaver
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import shared.sdk.web.config.WebViewConfig
import java.net.HttpURLConnection

/**
 * Downloads a video from the network into the gallery; every caller added before it ends gets
 * (0, "", path) or (500, message, "").
 */
internal class DownloadTask(private val context: Context, private val url: String, private val httpClient: OkHttpClient) {

    private val callbacks = ArrayList<(Int, String, String) -> Unit>()

    /**
     * Synchronized on the task so that adding a callback cannot race the snapshot finish takes. A
     * callback added after finish has taken it is not called.
     */
    @Synchronized
    fun addCallback(block: (Int, String, String) -> Unit) {
        callbacks.add(block)
    }

    fun start() {
        GlobalScope.launch(Dispatchers.IO) {
            var response: Response? = null
            try {
                response = httpClient.newCall(Request.Builder().url(url).build()).execute()
                val body = response.body
                if (response.isSuccessful && body != null) {
                    // A missing Content-Type header falls back to video/mp4, which is also passed
                    // on to path creation and saving.
                    val mimeType = response.header("Content-Type") ?: "video/mp4"
                    val outputPath = WebViewConfig.appCommandScriptListener.createFilePath(context, url, mimeType)
                    val path = FileSaver.save(body.byteStream(), context, outputPath, mimeType)
                    // A null or empty saved path counts as a failure: status 500 with the message
                    // "save failed".
                    if (path.isNullOrEmpty()) finish(HttpURLConnection.HTTP_INTERNAL_ERROR, "save failed", "")
                    else finish(0, "", path)
                } else {
                    // An unsuccessful or bodiless response reports 500 with the HTTP code in the
                    // message, for example "code : 404".
                    finish(HttpURLConnection.HTTP_INTERNAL_ERROR, "code : ${response.code}", "")
                }
            } catch (e: Exception) {
                finish(HttpURLConnection.HTTP_INTERNAL_ERROR, e.toString(), "")
            } finally {
                // Runs on success and failure alike, so the response is released however the block
                // exits.
                Closeables.closeQuietly(response)
            }
        }
    }

    private fun finish(status: Int, message: String, path: String) {
        // Copies the list under the lock and calls the callbacks outside it, so a callback can
        // call addCallback without waiting on the lock.
        val list = synchronized(this) { ArrayList(callbacks) }
        list.forEach { it(status, message, path) }
    }
}
