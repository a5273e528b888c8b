/*
 * TaskCallback keeps the latest progress and result of one upload task and passes them to
 * registered listeners. The uploader reports through onComplete, which routes progress, failures
 * and final results to notifyListeners. notifyListeners records the state, limits mid-upload
 * progress to one delivery per timeInterval, and removes listeners that return true. If the first
 * stage finishes with a response and params has a url, executeUpload runs on an IO coroutine and
 * sends that response as a second request, and its outcome is reported instead. cancel sets
 * finished, which stops a second stage that has not started yet.
 */
package com.renvozo.webview.protocol.network

import app.web.common.util.GsonUtils
import lib.shared.webview.util.ToastLogUtils
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class TaskCallback(val params: UploadFileParams) {
    val taskId: String = params.taskId
    /**
     * Each listener gets the result code, uploaded bytes, HTTP code and response, and is removed
     * after any notification where it returns true.
     */
    private val listeners = ArrayList<(Int, Long, Int, String?) -> Boolean>()
    private var hasResult = false
    private var resultCode = 0
    private var httpCode = 200
    private var response: String? = null

    /**
     * Read once at construction; progress equal to this size counts as complete and is never
     * throttled.
     */
    private val fileSize = File(params.filePath).length()
    private var lastNotifyTime = 0L
    private var uploadedBytes: Long = 0L
    private var finished = false

    @Synchronized
    fun addListener(keepListener: Boolean, function: (Int, Long, Int, String?) -> Boolean) {
        // A listener added late gets the last recorded state at once, even when keepListener is
        // false, so a one-shot query still receives a value.
        if (hasResult) {
            function(resultCode, uploadedBytes, httpCode, response)
        }

        if (keepListener) {
            listeners.add(function)
        }
    }

    @Synchronized
    fun cancel() {
        finished = true
        for (listener in listeners) {
            // 取消没有上传中结果回调，只有任务取消回调
            listener(510, uploadedBytes, httpCode, response)
        }
        listeners.clear()
    }

    @Synchronized
    private fun notifyListeners(code: Int, bytes: Long, httpCode: Int, response: String?) {
        this.resultCode = code
        this.uploadedBytes = bytes
        this.httpCode = httpCode
        this.response = response
        hasResult = true

        // 未完成，且处于时间间隔内
        if (code == 0 && bytes != fileSize && System.currentTimeMillis() - lastNotifyTime < params.timeInterval) {
            return
        } else {
            lastNotifyTime = System.currentTimeMillis()
        }

        // Listeners are collected and removed after the loop, because removing while iterating the
        // ArrayList would throw ConcurrentModificationException.
        val removeable = ArrayList<(Int, Long, Int, String?) -> Boolean>()
        for (listener in listeners) {
            if (listener(code, bytes, httpCode, response)) {
                removeable.add(listener)
            }
        }
        listeners.removeAll(removeable)
    }

    /**
     * Code 0 with a response ends the first stage, code 0 without a response is progress, and any
     * other code is a failure passed straight on.
     */
    fun onComplete(code: Int, bytes: Long, httpCode: Int, response: String?) {
        if (code == 0) {
            if (response != null) {
                // 特殊逻辑，如果配了url，就执行二次上传，否则最终回调给业务方
                if (!params.url.isNullOrEmpty()) {
                    // The second request is blocking network I/O, so it runs off the caller's
                    // thread; notifyListeners is synchronized for this reason.
                    GlobalScope.launch(Dispatchers.IO) {
                        executeUpload(response)
                    }
                } else {
                    notifyListeners(code, bytes, httpCode, response)
                }
            } else if (bytes != fileSize) {
                // 进度回调；已全部传完但尚无响应时不通知
                notifyListeners(code, bytes, httpCode, null)
            }
        } else {
            notifyListeners(code, bytes, httpCode, response)
        }
    }


    private fun executeUpload(data: String?) {
        // Only checked before the request is built, so a cancel arriving during the call does not
        // stop its result from being delivered.
        if (finished) return

        val client = OkHttpClient.Builder()
        val request = Request.Builder()
            .url(params.url!!)

        params.header?.let {
            for (entry in it) {
                val value = entry.value ?: continue
                request.addHeader(entry.key, value)
            }
        }

        val contentMap = HashMap<String, String>()
        val builder = FormBody.Builder()

        params.formData?.let {
            for (entry in it) {
                val value = entry.value ?: continue
                contentMap[entry.key] = value
                builder.add(entry.key, value)
            }
        }

        if (data != null) {
            contentMap["data"] = data
            builder.add("data", data)
        }

        if ("POST" == params.method) {
            // Only a Content-Type header containing application/json switches POST to a JSON body;
            // otherwise the same fields are form-encoded.
            val isJson = params.header?.get("Content-Type")?.contains(
                "application/json"
            ) ?: false
            if (isJson) {
                val jsonStr = GsonUtils.getGson().toJson(contentMap)
                request.post(jsonStr.toRequestBody(null))
            } else {
                request.post(builder.build())
            }
        } else if ("PUT" == params.method) {
            // PUT always sends the fields as JSON; any other method adds no body, so the request
            // stays a GET.
            val jsonStr = GsonUtils.getGson().toJson(contentMap)
            request.put(jsonStr.toRequestBody(null))
        }

        try {
            val response = client.connectTimeout(
                params.timeout, TimeUnit.MILLISECONDS
            ).readTimeout(
                params.timeout, TimeUnit.MILLISECONDS
            ).writeTimeout(
                params.timeout, TimeUnit.MILLISECONDS
            ).build()
                .newCall(request.build())
                .execute()

            val code = response.code
            // Reported as code 0 with the full file size, so it skips throttling; the server
            // status goes only in httpCode.
            notifyListeners(0, fileSize, code, response.body?.string())

        } catch (e: Exception) {
            ToastLogUtils.logError("CommonWebView", e.toString(), e)
            // A failure is reported as code 400 with httpCode 0, and its text is the sent data
            // followed by the exception.
            notifyListeners(400, fileSize, 0, data + e)
        }
    }
}
