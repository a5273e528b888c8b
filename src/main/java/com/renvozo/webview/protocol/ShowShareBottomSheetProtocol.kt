/*
 * Handles a page request to show a share sheet. It reads a channel list and a forwardEntry flag,
 * takes the share entity held by the web view, and passes both to the app's command listener. The
 * listener's callback, or any exception it throws, becomes the result sent back to the page
 * through handlerCode.
 */
package com.renvozo.webview.protocol

import android.app.Activity
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.constants.ShareChannel
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.protocol.exception.ProtocolException
import com.renvozo.webview.utils.UnProguard
import web.bridge.sdk.protocol.BaseProtocol
import web.bridge.sdk.model.ProtocolResponse as ProtocolResult
import web.bridge.sdk.model.EvaluateCallback as ScriptCall

class ShowShareBottomSheetProtocol(activity: Activity, commonWebView: CommonWebView, protocolUri: Uri) :
    BaseProtocol(activity, commonWebView, protocolUri) {

    /**
     * Gson fills these fields by their SerializedName keys, and absent keys keep the defaults
     * shown.
     */
    class RequestParams : UnProguard {
        @SerializedName("forwardEntry")
        var forwardEntry: Boolean = false

        // 渠道列表
        @SerializedName("channels")
        var channels: ArrayList<String> = arrayListOf()
    }

    override fun execute(): Boolean {
        requestParams1(object : RequestCallback<RequestParams>(RequestParams::class.java) {
            override fun onReceiveValue(model: RequestParams) {
                // Without a live FragmentActivity the request ends here and no reply is sent to
                // the page.
                val activity = activity ?: return
                if (activity !is FragmentActivity) {
                    return
                }
                val shareEntity = webView?.shareEntity
                // A missing share entity is reported as code 500 before any sheet is shown.
                if (shareEntity == null) {
                    val jsResult = ProtocolResult(500, "shareEntity is null", model)
                    evaluateJavascript(ScriptCall(handlerCode, jsResult))
                    return
                }
                val channels = ShareChannel.fromNames(model.channels)
                try {
                    // Only exceptions thrown while this call runs are caught here: a
                    // ProtocolException keeps its own code, and any other exception becomes 500
                    // with its message.
                    appCommandScriptListener.shareWithChannels(
                        activity,
                        shareEntity,
                        model.forwardEntry,
                        channels
                    ) { action ->
                        val payload = action?.let {
                            // A non-null action counts as reached, so action "x" gives name x and
                            // reached true. A null action is reported as name close with reached
                            // false.
                            mapOf("name" to it, "reached" to true)
                        } ?: run {
                            mapOf("name" to "close", "reached" to false)
                        }
                        // Both outcomes use code 0, so the page tells them apart only by the
                        // payload.
                        val jsResult = ProtocolResult(0, "", model)
                        evaluateJavascript(ScriptCall(handlerCode, jsResult, payload))
                    }
                } catch (e: ProtocolException) {
                    val jsResult = ProtocolResult(e.code, e.message, model)
                    evaluateJavascript(ScriptCall(handlerCode, jsResult))
                } catch (e: Exception) {
                    val jsResult = ProtocolResult(500, e.message, model)
                    evaluateJavascript(ScriptCall(handlerCode, jsResult))
                }
            }
        })
        return true
    }

    override fun isNeedProcessInterval(): Boolean {
        return true
    }
}
