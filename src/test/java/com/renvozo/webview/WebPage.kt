package com.renvozo.webview

import android.net.Uri
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.renvozo.webview.core.CommonWebView
import lib.shared.webview.feature.UrlChecker
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * A page in a CommonWebView on a plain activity. Under Robolectric no script runs in a page, so
 * a call is the URL its script would send (mtcommand://host?handler=..&params=..), handed to the view's
 * client as the page does, and the reply is the script the view then runs.
 */
class WebPage(val activity: FragmentActivity, val webView: CommonWebView) {

    /** A page in a CommonWebView on a plain activity. */
    constructor() : this(Robolectric.buildActivity(FragmentActivity::class.java).setup().get())

    private constructor(activity: FragmentActivity) : this(activity, CommonWebView(activity).also { activity.setContentView(it) })

    init {
        // As the Application does at its start, and after the privacy consent (initSdk).
        CommonWebView.initSystemCore(org.robolectric.RuntimeEnvironment.getApplication())
        CommonWebView.setBasicMode(false)
    }
    private var handler = 0

    /** Sends a call and returns the reply's JSON (the argument of MTJs.postMessage), or null. */
    fun call(host: String, params: String? = null, scheme: String = UrlChecker.SCHEME, waitMs: Long = 5000): JsonObject? {
        val code = (++handler).toString()
        val url = Uri.Builder().scheme(scheme).authority(host).appendQueryParameter("handler", code)
            .apply { if (params != null) appendQueryParameter("params", params) }.build().toString()
        val before = lastScript()
        @Suppress("DEPRECATION")
        webView.commonWebViewClient.shouldOverrideUrlLoading(webView, url)
        return awaitReply(before, waitMs)
    }

    fun awaitReply(before: String? = lastScript(), waitMs: Long = 5000): JsonObject? {
        val end = System.currentTimeMillis() + waitMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            val script = lastScript()
            if (script != before && script != null) return parse(changed(before, script))
            if (System.currentTimeMillis() > end) return null
            Thread.sleep(10)
        }
    }

    /** Lets a second of the app's clock pass. */
    fun later() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
    }

    /** The last script the view ran, as a javascript: URL or through evaluateJavascript. */
    fun lastScript(): String? = shadowOf(webView).let { "${it.lastLoadedUrl}\u0000${it.lastEvaluatedJavascript}" }

    private fun changed(before: String?, now: String): String {
        val b = before?.split('\u0000')
        val n = now.split('\u0000')
        return if (b != null && b[0] == n[0]) n[1] else n[0]
    }

    private fun parse(script: String): JsonObject {
        val json = script.removePrefix("javascript:").substringAfter("MTJs.postMessage(").substringBeforeLast(")")
        return JsonParser.parseString(json).asJsonObject
    }
}

/** The reply's code (protocols: response.code). */
val JsonObject.code: Int get() = getAsJsonObject("response").get("code").asInt
