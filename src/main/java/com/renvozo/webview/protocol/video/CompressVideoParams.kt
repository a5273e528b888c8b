/*
 * Carries a compress-video request exactly as parsed from the page; CompressVideoProtocol checks
 * only src and hands the whole object to compressVideo.
 */
package com.renvozo.webview.protocol.video

import com.google.gson.annotations.SerializedName
import com.renvozo.webview.utils.UnProguard

class CompressVideoParams : UnProguard {

    @SerializedName("src")
    var src: String = ""

    @SerializedName("quality")
    var quality: String? = null

    @SerializedName("bitrate")
    var bitrate: Long = 0

    @SerializedName("fps")
    var fps: Float = 30f

    @SerializedName("resolution")
    var resolution: Float = 1f

    /**
     * The quality level names a caller may send in quality.
     */
    companion object {
        const val LOW = "low"
        const val MEDIUM = "medium"
        const val HIGH = "high"
    }
}
