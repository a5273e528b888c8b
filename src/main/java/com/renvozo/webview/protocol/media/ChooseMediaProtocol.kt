package com.renvozo.webview.protocol.media

import com.google.gson.annotations.SerializedName
import com.renvozo.webview.utils.UnProguard

/** Choosing images and videos from a page: the request's parameters. */
class ChooseMediaProtocol {
    class MediaChooserParams : UnProguard {
        @SerializedName("maxCount")
        var maxCount: Int = 1
    }
}
