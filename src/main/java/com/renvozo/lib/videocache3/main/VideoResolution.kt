/*
 * Lists two play resolutions, each carrying its size as an integer.
 */
package com.renvozo.lib.videocache3.main

enum class VideoResolution(val size: Int) {
    VIDEO_720(720),
    VIDEO_1080(1080)
}
