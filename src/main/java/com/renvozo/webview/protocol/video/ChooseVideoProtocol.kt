package com.renvozo.webview.protocol.video

import com.google.gson.annotations.SerializedName
import com.renvozo.webview.utils.UnProguard

/** Choosing or recording videos from a page: the request's parameters. */
class ChooseVideoProtocol {
    class VideoChooserParams : UnProguard {
        /** Seconds. */
        @SerializedName("maxDuration")
        var maxDuration: Int = 60

        @SerializedName("frontCamera")
        var frontCamera: Boolean = false

        @SerializedName("maxCount")
        var maxCount: Int = 1
    }
}
