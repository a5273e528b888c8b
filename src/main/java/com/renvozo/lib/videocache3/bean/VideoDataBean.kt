package com.renvozo.lib.videocache3.bean

import com.renvozo.lib.videocache3.cache.GsonFactory

/** Dispatch data of a video: its source and its URLs by resolution, in h264 and h265. */
class VideoDataBean(
    val sourceUrl: String,
    val h264: Map<String, String>? = null,
    val h265: Map<String, String>? = null
) {
    companion object {
        fun parseJson(json: String): VideoDataBean? = GsonFactory.gson.fromJson(json, VideoDataBean::class.java)
    }
}
