/*
 * Reads the pixel size and EXIF orientation of an image that the page names by src, and returns
 * them to the page. In basic mode execute answers straight away with code 401001 and never reads
 * parameters. Otherwise ImageInfoCallback opens the source through openStream and prefers the EXIF
 * ImageWidth and ImageLength. When the EXIF width is 0 it decodes only the bitmap bounds from a
 * second stream. The size map goes in extra and the request model in data. If the source cannot be
 * opened, extra is an empty map.
 */
package com.renvozo.webview.protocol

import android.app.Activity
import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri

import androidx.exifinterface.media.ExifInterface

import com.google.gson.annotations.SerializedName
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.utils.UnProguard

import lib.shared.base.support.io.Closeables
import web.bridge.sdk.model.ProtocolResponse as CommandResult
import web.bridge.sdk.model.EvaluateCallback as HandlerCall
import web.bridge.sdk.protocol.BaseProtocol

import java.io.FileInputStream
import java.io.InputStream

class ImageInfoProtocol(activity: Activity, commonWebView: CommonWebView, protocol: Uri) :
    BaseProtocol(activity, commonWebView, protocol) {

    override fun execute(): Boolean {
        // In basic mode the image is never opened; the page gets code 401001 with the privacy
        // message.
        if (CommonWebView.isBasicMode()){
            val errorResult = CommandResult(
                code = 401001,
                msg = "Disagree Privacy Policy"
            )
            evaluateJavascript(HandlerCall(handlerCode, errorResult))
            return true
        }
        requestParams1(ImageInfoCallback())
        return true
    }

    override fun isNeedProcessInterval(): Boolean {
        return false
    }

    inner class ImageInfoCallback : BaseProtocol.ParamsCallback<Data>(Data::class.java) {
        override fun onReceiveValue(model: Data) {
            // Without an activity no response is sent at all.
            val context = activity ?: return

            // A null stream skips all reading, so the page gets no width, height or orientation
            // keys.
            val stream = openStream(context, model)

            val result = HashMap<String, Any?>()
            if (stream != null) {
                val exif = ExifInterface(stream)
                // Missing tags give 0, which selects the bounds-decoding fallback below.
                val imageWidth = exif.getAttributeInt("ImageWidth", 0)
                val imageHeight = exif.getAttributeInt("ImageLength", 0)
                // 宽度为 0 时说明 EXIF 中没有尺寸信息，改为解码图片边界获取
                if (imageWidth != 0) {
                    result["width"] = imageWidth
                    result["height"] = imageHeight
                    // Maps EXIF orientation to a name, e.g. ORIENTATION_ROTATE_90 gives "right".
                    // Normal, missing or unknown values give "up". Width and height stay as stored
                    // and are not swapped for 90° or 270° rotations.
                    when (exif.getAttributeInt("Orientation", 0)) {
                        ExifInterface.ORIENTATION_TRANSPOSE -> result["orientation"] = "left-mirrored"
                        ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> result["orientation"] = "up-mirrored"
                        ExifInterface.ORIENTATION_TRANSVERSE -> result["orientation"] = "right-mirrored"
                        ExifInterface.ORIENTATION_ROTATE_90 -> result["orientation"] = "right"
                        ExifInterface.ORIENTATION_ROTATE_180 -> result["orientation"] = "down"
                        ExifInterface.ORIENTATION_ROTATE_270 -> result["orientation"] = "left"
                        ExifInterface.ORIENTATION_FLIP_VERTICAL -> result["orientation"] = "down-mirrored"
                        else -> result["orientation"] = "up"
                    }
                } else {
                    // Without EXIF size data, orientation is not read and is always reported as
                    // "up".
                    result["orientation"] = "up"
                    val options = BitmapFactory.Options()
                    options.inJustDecodeBounds = true
                    // A fresh stream is opened because ExifInterface has already read the first
                    // one.
                    val stream2 = openStream(context, model)
                    // inJustDecodeBounds fills only outWidth and outHeight without allocating
                    // pixels; a failed decode leaves -1 in them.
                    BitmapFactory.decodeStream(stream2, null, options)
                    result["width"] = options.outWidth
                    result["height"] = options.outHeight
                    Closeables.closeQuietly(stream2)
                }
            }
            Closeables.closeQuietly(stream)

            // Sent whether or not the image was readable, so the page always gets an answer once
            // an activity exists.
            evaluateJavascript(
                HandlerCall(
                    handlerCode = handlerCode,
                    result = CommandResult(data = model),
                    extra = result
                )
            )
        }
    }

    class Data : UnProguard {
        /**
         * A value starting with "content" is opened through the ContentResolver; anything else is
         * treated as a file path.
         */
        @SerializedName("src")
        var src: String = ""
    }

    /**
     * 打开输入流
     */
    private fun openStream(context: Context, data: Data): InputStream? {
        // Any exception, such as a missing file or a denied permission, gives null, which the
        // caller treats as an unreadable image.
        return try {
            if (data.src.startsWith("content")) {
                context.contentResolver.openInputStream(Uri.parse(data.src))
            } else {
                FileInputStream(data.src)
            }
        } catch (e: Exception) {
            null
        }
    }
}
