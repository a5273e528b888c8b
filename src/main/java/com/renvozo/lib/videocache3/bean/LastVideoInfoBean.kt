package com.renvozo.lib.videocache3.bean

/** What the cache knows of a source: the URL it came from, its length and type. */
data class LastVideoInfoBean(val url: String, val length: Int, val mime: String?, val sourceUrl: String)
