/*
 * Turns a web page's share request into a note posted through the Xhs share SDK, then reports the
 * outcome back to the page. handleRequest asks the base command to parse the request parameters
 * into a Model. ModelCallback passes any non-null model to share. share builds an XhsNote from the
 * text, image URLs and optional video, reports a share start, and hands the note to XhsShareSdk
 * before registering the result callback. Either outcome reports analytics, replies to the page
 * through sendResult, and clears the SDK-wide callback.
 */
package com.talralor.snappass.jsbridge.javascrip

import android.net.Uri

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.utils.UnProguard
import com.xingin.xhssharesdk.callback.XhsShareCallback
import com.xingin.xhssharesdk.core.XhsShareSdk
import com.xingin.xhssharesdk.model.sharedata.XhsImageInfo
import com.xingin.xhssharesdk.model.sharedata.XhsImageResourceBean
import com.xingin.xhssharesdk.model.sharedata.XhsNote
import com.xingin.xhssharesdk.model.sharedata.XhsVideoInfo
import com.xingin.xhssharesdk.model.sharedata.XhsVideoResourceBean

import common.sdk.logging.core.StatsLogger as LogUtils
import framework.lib.app.stat.analytics.AdjustAnalysis
import lib.shared.webview.listener.MTCommandScriptListener
import sdk.common.web.bridge.command.BaseCommand
import sdk.common.web.bridge.response.ResponseBuilder

/**
 * 小红书分享
 */
class XhsShareCommand(
    fragment: Fragment,
    webView: CommonWebView,
    uri: Uri,
    listener: MTCommandScriptListener,
) : BaseCommand(fragment.activity as FragmentActivity, webView, uri) {

    /**
     * Filled from the request parameters by ParamsCallback; images and videoURL are the only media
     * sources, and share needs at least one of them to be non-empty.
     */
    class Model : UnProguard {
        var title: String = ""
        var content: String = ""
        var images: Array<String>? = null
        var videoURL: String? = null
        var videoCover: String? = null

        override fun toString(): String {
            return "Model(title='$title', content='$content', images=${images?.contentToString()}" +
                    ", videoURL=$videoURL, videoCover=$videoCover)"
        }
    }

    // Receives the parsed parameters and starts the share when present
    inner class ModelCallback(
        clazz: Class<Model>,
    ) : ParamsCallback<Model>(clazz) {

        /**
         * A null model sends no reply to the page at all.
         */
        override fun onReceiveValue(model: Model?) {
            model?.run {
                share(this)
            }
        }
    }

    override fun handleRequest() {
        requestParams(ModelCallback(Model::class.java))
    }

    private fun share(model: Model) {
        LogUtils.debug(TAG, "model: $model")
        val imageList = model.images
        val videoURL = model.videoURL
        // Example: images = [] and videoURL = "" both count as empty, so the page gets code 3 and
        // the SDK is never called.
        if (imageList.isNullOrEmpty() && videoURL.isNullOrEmpty()) {
            sendResult(3, "参数错误")
            return
        }

        val xhsNote = XhsNote().apply {
            title = model.title
            content = model.content
        }

        val xhsImages = mutableListOf<XhsImageResourceBean>()
        imageList?.forEach {
            xhsImages.add(XhsImageResourceBean.fromUrl(it))
        }
        // imageInfo is set even when the list is empty, which happens in a video-only share.
        xhsNote.imageInfo = XhsImageInfo(xhsImages)

        val video = videoURL?.let { url -> XhsVideoResourceBean.fromUrl(url) }
        val roundVideo = model.videoCover?.let { cover -> XhsImageResourceBean.fromUrl(cover) }
        // A cover without a videoURL is dropped, because videoInfo is only built around a video
        // resource.
        xhsNote.videoInfo = if (video != null) XhsVideoInfo(video, roundVideo) else null

        LogUtils.debug(TAG, "context is $activity")
        AdjustAnalysis.reportShareStart()
        XhsShareSdk.shareNote(activity, xhsNote)
        // The SDK keeps a single callback, so registering one here replaces any callback left by
        // an earlier share.
        XhsShareSdk.setShareCallback(object : XhsShareCallback {

            override fun onError(sessionId: String, errorCode: Int, errorMessage: String, throwable: Throwable?) {
                LogUtils.info(TAG, "onError: 分享失败 sessionId: $sessionId, errorCode: $errorCode, errorMessage: $errorMessage, throwable: $throwable")
                AdjustAnalysis.reportShareResult(1, errorCode, errorMessage)
                // The SDK's own error code and message are passed to the page unchanged.
                sendResult(errorCode, errorMessage)
                removeShareCallback()
            }

            override fun onSuccess(sessionId: String?) {
                LogUtils.info(TAG, "onSuccess: 分享成功")
                AdjustAnalysis.reportShareResult(0, CODE_SUCCESS, "分享成功")
                sendResult(CODE_SUCCESS, "成功")
                removeShareCallback()
            }
        })
    }

    /**
     * Replies are tied to handlerCode so the page can match them to its request; the payload is
     * always {code, desc}.
     */
    private fun sendResult(code: Int, desc: String) {
        val data = HashMap<String, Any>(2).apply {
            put("code", code)
            put("desc", desc)
        }
        sendResponse(ResponseBuilder.build(handlerCode, data))
    }

    private fun removeShareCallback() {
        LogUtils.debug(TAG, "removeXhsShareCallback: ")
        // Clearing the SDK callback stops this command from receiving results after it has
        // replied.
        XhsShareSdk.setShareCallback(null)
    }

    companion object {
        private const val TAG = "XhsShareCommand"
        /**
         * The code sent to the page and to analytics on success; 3 marks missing media, and other
         * codes come from the SDK.
         */
        private const val CODE_SUCCESS = -10000000
    }
}
