/*
 * Answers a page's request to preview a video by building a preview URL on the page's own origin
 * and returning it to the page's script callback. execute only starts the parameter read. The
 * inner callback gets the parsed src, builds the URL from the current page URL, and replies
 * through evaluateJavascript.
 */
package com.renvozo.webview.protocol.video

import android.app.Activity
import android.net.Uri
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.utils.UnProguard
import web.bridge.sdk.protocol.BaseProtocol
import web.bridge.sdk.model.ProtocolResponse as ProtocolResult
import web.bridge.sdk.model.EvaluateCallback as ScriptCallback

class PreviewVideoProtocol(
    activity: Activity,
    commonWebView: CommonWebView,
    protocol: Uri
) : BaseProtocol(activity, commonWebView, protocol) {

    override fun execute(): Boolean {
        // The method returns true as soon as the read starts; the reply is sent later from
        // onReceiveValue.
        requestParams1(PreviewRequestCallback(RequestParams::class.java))

        return true
    }

    override fun isNeedProcessInterval(): Boolean = false

    /**
     * Gson binds the field by its src key; a missing key leaves it empty, which then becomes an
     * empty video query value.
     */
    class RequestParams : UnProguard {
        @SerializedName("src")
        var src: String = ""
    }

    private inner class PreviewRequestCallback(
        paramsClass: Class<RequestParams>
    ) : RequestCallback<RequestParams>(paramsClass) {

        override fun onReceiveValue(model: RequestParams) {
            // If there is no web view or no loaded URL, the method returns without replying to the
            // page.
            val uri = Uri.parse(webView?.url ?: return)
            var scheme = uri.scheme
            var encodedAuthority = uri.authority
            // Pages loaded from local files get a fixed https origin for the preview url
            if (scheme == "file") {
                scheme = "https"
                encodedAuthority = "preview.video.example"
            }
            val url = Uri.Builder()
                .scheme(scheme)
                .encodedAuthority(encodedAuthority)
                .path("local_media")
                .appendQueryParameter("video", model.src)
                .build()
                .toString()
            // The reply carries code 0, echoes the request as data, and passes the built URL under
            // the extra key path.
            evaluateJavascript(
                ScriptCallback(
                    handlerCode, result = ProtocolResult(0, "", model),
                    extra = mapOf("path" to url)
                )
            )
        }
    }

}
