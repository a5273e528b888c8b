// Stand-in for the video engine the web view's video calls use (clip, compress, video info).
// A plain stand-in: it copies the source to the output instead of cutting or re-encoding.
package standin.web

import android.app.Activity
import android.content.Context
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.protocol.video.CompressVideoParams
import web.bridge.sdk.protocol.VideoScriptListener
import java.io.File

object WebVideoEngineStandIn : VideoScriptListener {
    override suspend fun clipVideo(context: Context, src: String, startTime: Double, endTime: Double, outputPath: String): Boolean =
        copy(src, outputPath)

    override suspend fun compressVideo(activity: Activity?, params: CompressVideoParams, outputPath: String): Boolean =
        copy(params.src, outputPath)

    override fun getVideoInfo(webView: CommonWebView, src: String): Map<String, Any?>? {
        val file = File(src)
        return if (file.isFile) mapOf("size" to file.length(), "path" to file.absolutePath) else null
    }

    private fun copy(src: String, outputPath: String): Boolean {
        val file = File(src)
        if (!file.isFile) return false
        file.copyTo(File(outputPath), overwrite = true)
        return true
    }
}
