/* Stand-in for the social network's share kit: the note to share and its images or video. */
package com.xingin.xhssharesdk.model.sharedata

class XhsImageResourceBean private constructor(val url: String) {
    companion object {
        @JvmStatic
        fun fromUrl(url: String) = XhsImageResourceBean(url)
    }
}

class XhsVideoResourceBean private constructor(val url: String) {
    companion object {
        @JvmStatic
        fun fromUrl(url: String) = XhsVideoResourceBean(url)
    }
}

class XhsImageInfo(val images: List<XhsImageResourceBean>)

class XhsVideoInfo(val video: XhsVideoResourceBean, val cover: XhsImageResourceBean?)

class XhsNote {
    var title: String? = null
    var content: String? = null
    var imageInfo: XhsImageInfo? = null
    var videoInfo: XhsVideoInfo? = null
}
