package com.renvozo.webview.protocol

import com.google.gson.annotations.SerializedName
import com.renvozo.webview.utils.UnProguard

/** A page's request to take or pick images. */
class ChooseImageParams : UnProguard {
    @SerializedName("frontCamera")
    var frontCamera: Boolean = false

    @SerializedName("maxCount")
    var maxCount: Int = 1
}
