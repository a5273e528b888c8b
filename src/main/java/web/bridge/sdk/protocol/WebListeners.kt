package web.bridge.sdk.protocol

import android.app.Activity
import android.content.Context
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.protocol.video.CompressVideoParams

/** The video engine's calls a page makes (clip, compress, read a video's info). */
interface VideoScriptListener {
    /** Writes src from startTime to endTime (seconds; -1 is the end) to outputPath. */
    suspend fun clipVideo(context: Context, src: String, startTime: Double, endTime: Double, outputPath: String): Boolean

    suspend fun compressVideo(activity: Activity?, params: CompressVideoParams, outputPath: String): Boolean

    fun getVideoInfo(webView: CommonWebView, src: String): Map<String, Any?>?
}

/** The A/B testing service's calls a page makes. */
interface ABTestingListener {
    suspend fun fetchCodes(context: Context, excludePublishedCodes: Boolean): IntArray

    suspend fun reportCodes(context: Context, codes: IntArray)
}

/** The analytics service's call a page makes. */
interface EventListener {
    fun trackEvent(type: Int, source: Int, eventId: String, params: Map<String, String>?)
}
