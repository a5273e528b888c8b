/*
 * Handles a web-bridge request to shrink and re-encode an image given as a content URI or a file
 * path, then replies to the page's script callback. execute parses the request into Data and runs
 * the work on the web view's scope on the IO dispatcher. It reads only the image bounds through
 * resolveStream, derives target dimensions from Data's width and height, loads the scaled bitmap
 * through Glide, picks an output format from resolveExtension and writes the result to a cache
 * file. Each outcome goes back through evaluateJavascript with the request's handlerCode, as code
 * 0 with tempFilePath, 404, 500 or 401001.
 */
package com.renvozo.webview.protocol

import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.webkit.MimeTypeMap
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.core.FileCacheManager
import com.renvozo.webview.utils.UnProguard
import com.bumptech.glide.Glide
import lib.shared.base.support.io.Closeables
import web.bridge.sdk.model.ProtocolResponse as ResultMeta
import web.bridge.sdk.model.EvaluateCallback as ScriptResult
import web.bridge.sdk.protocol.BaseProtocol as ScriptProtocol
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.InputStream

class CompressImageProtocol(
    activity: Activity,
    commonWebView: CommonWebView,
    protocol: Uri,
) : ScriptProtocol(activity, commonWebView, protocol) {

    /**
     * Always returns true, because the page gets its answer later through evaluateJavascript
     * rather than from this return value.
     */
    override fun execute(): Boolean {
        // In basic mode the request is refused with 401001 and no parameters are parsed.
        if (CommonWebView.isBasicMode()) {
            evaluateJavascript(
                ScriptResult(
                    handlerCode,
                    ResultMeta(401001, "Disagree Privacy Policy"),
                )
            )
        } else {
            requestParams1(
                object : ScriptProtocol.ParamsCallback<Data>(Data::class.java) {
                    override fun onReceiveValue(model: Data) {
                        // If the web view is already gone, the request ends without any reply to
                        // the page.
                        val webView = this@CompressImageProtocol.webView ?: return
                        // The bounds read, the blocking Glide get and the file write all run in
                        // this coroutine, off the main thread.
                        webView.viewScope.launch(Dispatchers.IO) {
                            var exten = "png"
                            // Declared outside try so the finally block can close it whether
                            // decoding succeeds or throws.
                            var inputStream: InputStream? = null
                            try {
                                val options = BitmapFactory.Options()
                                // Only outWidth and outHeight are filled and no pixels are
                                // decoded, so this read just learns the source size.
                                options.inJustDecodeBounds = true
                                // A missing file throws FileNotFoundException here, which the
                                // catch below reports as 500.
                                inputStream = resolveStream(webView.context, model.src)
                                BitmapFactory.decodeStream(inputStream, null, options)
                                var width: Int = options.outWidth
                                var height: Int = options.outHeight
                                //目标尺寸
                                val rateWidth: Float =
                                    if (model.width == Int.MIN_VALUE) 0F else (options.outWidth.toFloat() + 0) / model.width
                                val rateHeight: Float =
                                    if (model.height == Int.MIN_VALUE) 0F else (options.outHeight.toFloat() + 0) / model.height
                                // Each rate is source size over requested size, and 0 means that
                                // side was not given, because Data's getters turn nonpositive
                                // values into Int.MIN_VALUE. Scaling happens only when the source
                                // is larger than every given side, and otherwise width and height
                                // keep the source size.
                                if (rateWidth > 1.0F && rateHeight > 1.0F) {
                                    // Dividing by the smaller rate keeps the aspect ratio and
                                    // still covers both targets: a 4000x2000 source with a
                                    // 1000x1000 target gives rates 4 and 2, so height becomes 1000
                                    // and width becomes 4000/2 = 2000.
                                    if (rateWidth > rateHeight) {
                                        height = model.height
                                        width = (options.outWidth.toFloat() / rateHeight).toInt()
                                    } else {
                                        width = model.width
                                        height = (options.outHeight.toFloat() / rateWidth).toInt()
                                    }
                                } else if (rateWidth == 0F && rateHeight > 1.0F) {
                                    // Only height was given, so a 3000x6000 source with height
                                    // 1500 has rate 4 and becomes 750x1500.
                                    height = model.height
                                    width = (options.outWidth.toFloat() / rateHeight).toInt()
                                } else if (rateHeight == 0F && rateWidth > 1.0F) {
                                    // Only width was given, so a 6000x3000 source with width 1500
                                    // becomes 1500x750.
                                    width = model.width
                                    height = (options.outHeight.toFloat() / rateWidth).toInt()
                                }
                                // Glide opens src by itself, and get() blocks until a bitmap of
                                // width by height is ready or the load throws into the catch
                                // below.
                                val bitmap: Bitmap? = Glide.with(webView).asBitmap()
                                    .load(model.src)
                                    .submit(width, height).get()
                                if (null == bitmap) {
                                    evaluateJavascript(
                                        ScriptResult(
                                            handlerCode, ResultMeta(
                                                404,
                                                data = model
                                            )
                                        )
                                    )
                                    return@launch
                                }
                                // This can be null for a content URI of unknown type, or empty for
                                // a path with no dot, and both fall to the JPEG branch.
                                val ext = resolveExtension(webView.context, model.src)
                                //生成后的格式
                                val compressFormat: Bitmap.CompressFormat
                                when (ext) {
                                    "png" -> compressFormat = Bitmap.CompressFormat.PNG
                                    "webp" -> {
                                        // WebP sources are written as PNG and exten keeps its png
                                        // default, so the cache file name matches the real format.
                                        compressFormat = Bitmap.CompressFormat.PNG
                                    }
                                    else -> {
                                        // default to jpg
                                        exten = "jpg"
                                        // Every other extension, null included, gives a JPEG file
                                        // with a jpg name.
                                        compressFormat = Bitmap.CompressFormat.JPEG
                                    }
                                }
                                val fileCachePath =
                                    FileCacheManager.getCacheFilePath(webView, exten)
                                val out = FileOutputStream(fileCachePath)
                                // The output stream is closed even if compress throws, and a false
                                // result from compress becomes the 404 reply below.
                                val compress = try {
                                    bitmap.compress(
                                        compressFormat,
                                        model.quality,
                                        out,
                                    )
                                } finally {
                                    Closeables.closeQuietly(out)
                                }
                                // On success the page gets the cache file path under tempFilePath,
                                // along with the request data echoed back.
                                val json = if (compress) {
                                    ScriptResult(
                                        handlerCode,
                                        ResultMeta(0, data = model),
                                        mapOf("tempFilePath" to fileCachePath)
                                    )
                                } else {
                                    ScriptResult(
                                        handlerCode, ResultMeta(
                                            404,
                                            data = model
                                        ),
                                        emptyMap<String, Any>()
                                    )
                                }
                                evaluateJavascript(json)

                            } catch (e: Exception) {
                                // Any exception, such as a failed Glide load, an unreadable source
                                // or an unwritable cache path, is reported as 500 with the
                                // exception text.
                                evaluateJavascript(
                                    ScriptResult(
                                        handlerCode,
                                        ResultMeta(
                                            500,
                                            e.toString(),
                                            model
                                        ),
                                    )
                                )
                            } finally {
                                // Closes only the stream opened for the bounds read, on every path
                                // out of the try.
                                Closeables.closeQuietly(inputStream)
                            }
                        }
                    }
                },
            )
        }
        return true
    }

    /**
     * A string starting with content is treated as a content URI and gets its extension from the
     * resolver's MIME type. Anything else is taken as a file path, whose extension is the text
     * after the last dot of the name.
     */
    private fun resolveExtension(context: Context, result: String): String? {
        if (result.startsWith("content")) {
            val resolver: ContentResolver = context.contentResolver
            val contentUri = Uri.parse(result)
            return MimeTypeMap.getSingleton()
                .getExtensionFromMimeType(resolver.getType(contentUri))
        }
        return File(result).extension
    }

    /**
     * Content URIs are opened through the resolver and other strings are opened as files, so an
     * empty src throws FileNotFoundException.
     */
    @Throws(FileNotFoundException::class)
    private fun resolveStream(context: Context, result: String): InputStream? {
        if (result.startsWith("content")) {
            val resolver: ContentResolver = context.contentResolver
            val contentUri = Uri.parse(result)
            return resolver.openInputStream(contentUri)
        }
        return FileInputStream(result)
    }

    override fun isNeedProcessInterval(): Boolean {
        return false
    }

    /**
     * Request fields are mapped from the page's JSON by their SerializedName keys. The width and
     * height getters return Int.MIN_VALUE for zero or negative values, and execute reads that as a
     * side that was not given, while quality is passed to compress unchanged.
     */
    class Data : UnProguard {
        /**
         * 0-100 default 80
         */
        @SerializedName("quality")
        var quality = 80

        /**
         *
         * 生成图片宽度 没传时 保持原始大小
         */
        @SerializedName("width")
        var width = 0
            get() = if (field <= 0) Int.MIN_VALUE else field

        /**
         *
         * 生成图片高度 没传时 保持原始大小
         */
        @SerializedName("height")
        var height = 0
            get() = if (field <= 0) Int.MIN_VALUE else field

        /**
         * 图片路径 可以是 content uri 或者文件路径
         */
        @SerializedName("src")
        var src = ""
    }
}
