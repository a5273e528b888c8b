/*
 * Uploads a file on a web page's request: the JSON parameters become Data, a plain path must pass
 * FileCacheManager.contains unless it starts with "content", and an OkHttp request is built as a
 * multipart POST or a raw PUT. The call runs in the web view's viewScope on the main dispatcher,
 * optionally under a timeout. The outcome goes back through evaluateJavascript with the caller's
 * handlerCode, a code and message, and statusCode and data extras. UriRequestBody streams a
 * content URI through the ContentResolver.
 */
package com.renvozo.webview.protocol

import android.app.Activity
import android.content.ContentResolver
import android.net.Uri
import android.webkit.MimeTypeMap
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.core.FileCacheManager
import com.renvozo.webview.utils.UnProguard
import web.bridge.sdk.protocol.BaseProtocol
import web.bridge.sdk.model.EvaluateCallback as JsResponse
import web.bridge.sdk.model.ProtocolResponse as ProtocolResult
import lib.web.bridge.response.await
import lib.shared.webview.util.ToastLogUtils
import java.io.File
import java.io.FileNotFoundException
import java.net.URLEncoder
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.internal.closeQuietly
import okio.BufferedSink
import okio.Source
import okio.source

/**
 * 文件上传
 */
class UploadFileProtocol(
    activity: Activity,
    commonWebView: CommonWebView,
    protocol: Uri
) : BaseProtocol(activity, commonWebView, protocol) {

    override fun isNeedProcessInterval(): Boolean = false

    /**
     * Returns true once the parameter callback is registered; the upload and its reply to
     * JavaScript happen later, inside onReceiveValue.
     */
    override fun execute(): Boolean {
        requestParams1(object : ParamsCallback<Data>(Data::class.java) {
            override fun onReceiveValue(model: Data) {
                // A local path must be one of the web view's own files.
                if (!model.filePath.startsWith("content") && !FileCacheManager.contains(model.filePath)) {
                    // A 403 reply ends the request here, before any client or request is built.
                    evaluateJavascript(JsResponse(handlerCode, ProtocolResult(code = 403, msg = "no access : ${model.filePath}")))
                    return
                }
                // 开启网络请求
                val client = OkHttpClient.Builder()
                    .connectTimeout(10000.toLong(), TimeUnit.MILLISECONDS)
                    .readTimeout(10000.toLong(), TimeUnit.MILLISECONDS)
                    .writeTimeout(10000.toLong(), TimeUnit.MILLISECONDS)
                    .build()
                // Headers are added with addHeader in map order, so a name given twice keeps both
                // values.
                val builder = Request.Builder()
                // 增加头部信息
                model.header?.forEach {
                    builder.addHeader(it.key, it.value)
                }
                // Only the exact, case-sensitive "POST" takes the multipart branch; any other
                // value, including the default "PUT" or "post", sends a PUT of the raw file.
                if ("POST" == model.method) {
                    // 构建上传请求 api 协议兼容
                    val requestBody = MultipartBody.Builder()
                        .setType(MultipartBody.FORM).apply {
                            // 添加表单字段
                            model.formData?.forEach {
                                addFormDataPart(it.key, it.value)
                            }
                        }
                    builder.url(model.url)
                    val fileName: String
                    val body: RequestBody
                    // 从本地文件中上传
                    if (model.filePath.startsWith("content")) {
                        val uri = Uri.parse(model.filePath)
                        val contentResolver =
                            webView?.context?.contentResolver ?: return
                        // A content URI has no usable file name, so one is made from the current
                        // millis plus the extension for the provider's MIME type, for example
                        // image/png gives "<millis>.png".
                        fileName = "${System.currentTimeMillis()}" +
                                "." +
                                MimeTypeMap.getSingleton()
                                    .getExtensionFromMimeType(contentResolver.getType(uri))
                        body = UriRequestBody(contentResolver, uri, null)
                    } else {
                        fileName = File(model.filePath).name
                        body = File(model.filePath).asRequestBody(null)
                    }
                    // The file part is added after the form fields, so it comes last in the body,
                    // under the field named by model.name with the file name URL-encoded.
                    requestBody.addFormDataPart(
                        model.name,
                        URLEncoder.encode(fileName),
                        body
                    )
                    builder.post(requestBody.build())
                } else {
                    // put 请求
                    builder.url(model.url)
                    if (model.filePath.startsWith("content")) {
                        val uri = Uri.parse(model.filePath)
                        val contentResolver =
                            webView?.context?.contentResolver ?: return
                        builder.put(UriRequestBody(contentResolver, uri, null))
                    } else {
                        builder.put(File(model.filePath).asRequestBody(null))
                    }
                }
                // The call is created outside the coroutine so each catch block can cancel it.
                val call = client.newCall(builder.build())
                // If webView or its viewScope is null, nothing is launched and JavaScript gets no
                // reply.
                webView?.viewScope?.launch(Dispatchers.Main) {
                    val returnValues = hashMapOf<String, Any>()
                    var returnCode = 0
                    var returnError = ""
                    // statusCode is stored before the body is read on the IO dispatcher, so a
                    // timeout during the read can still leave statusCode in the extras beside code
                    // 408.
                    val task = suspend {
                        val response = call.await()
                        returnValues["statusCode"] = response.code
                        returnValues["data"] = withContext(Dispatchers.IO) {
                            response.body?.string() ?: ""
                        }
                    }
                    try {
                        // timeout is in milliseconds; zero or a negative value means only the
                        // client's 10-second connect, read and write limits apply.
                        if (model.timeout > 0) {
                            withTimeout(model.timeout) {
                                task()
                            }
                        } else {
                            task()
                        }
                    } catch (e: TimeoutCancellationException) {
                        returnCode = 408
                        returnError = "timeout : ${model.timeout}"
                        call.cancel()
                    } catch (e: CancellationException) {
                        ToastLogUtils.d("CommonWebView", "文件上传任务取消 : $e")
                        call.cancel()
                        return@launch
                    } catch (e: FileNotFoundException) {
                        call.cancel()
                        returnCode = 404
                        returnError = e.toString()
                    } catch (e: Exception) {
                        // Any other exception becomes a 400 with the exception text as msg.
                        returnCode = 400
                        returnError = e.toString()
                        ToastLogUtils.d("CommonWebView", e.toString())
                    }
                    // On success returnCode is still 0 and msg is empty, with the HTTP status and
                    // body text in the extras.
                    evaluateJavascript(
                        JsResponse(
                            handlerCode = handlerCode,
                            result = ProtocolResult(
                                code = returnCode,
                                msg = returnError
                            ),
                            extra = returnValues
                        )
                    )
                }
            }
        })
        return true
    }

    /**
     * Gson fills these fields by their serialized names; a key absent from the JSON keeps the
     * default shown.
     */
    class Data : UnProguard {
        var detached: Boolean = true

        @SerializedName("url")
        var url: String = ""

        @SerializedName("method")
        var method: String = "PUT"

        @SerializedName("filePath")
        var filePath: String = ""

        @SerializedName("formData")
        var formData: Map<String, String>? = null

        @SerializedName("header")
        var header: Map<String, String>? = null

        /**
         * Milliseconds, as passed straight to withTimeout.
         */
        @SerializedName("timeout")
        var timeout: Long = 0

        @SerializedName("name")
        var name: String = ""
    }

    /**
     * Request body backed by a content URI, so the data is streamed from the provider rather than
     * loaded first.
     */
    class UriRequestBody(
        val contentResolver: ContentResolver,
        val uri: Uri,
        val mediaType: MediaType?
    ) : RequestBody() {
        /**
         * Takes the size from the descriptor's statSize, and 0 when the provider returns no
         * descriptor; a close failure is ignored because the size is already known.
         */
        override fun contentLength(): Long {
            val fileDescriptor = contentResolver.openFileDescriptor(uri, "r")
            val size = fileDescriptor?.statSize ?: 0L
            try {
                fileDescriptor?.close()
            } catch (e: Exception) {
                // 关闭失败不影响已取得的大小
            }
            return size
        }

        override fun contentType(): MediaType? {
            return mediaType
        }

        /**
         * A new stream is opened on each call, so the body can be written more than once; a null
         * stream fails the !! check, and the source is closed in finally even when the copy
         * throws.
         */
        override fun writeTo(sink: BufferedSink) {
            var source: Source? = null
            try {
                source = contentResolver.openInputStream(uri)!!.source()
                sink.writeAll(source)
            } finally {
                source?.closeQuietly()
            }
        }
    }
}
