package com.renvozo.lib.videocache3.preload

enum class PreloadMode {
    /** Downloads what the file needs to start: up to the end of its moov box. */
    PERIOD,

    /** Like PERIOD, and stops at the maximum when the moov box can't be placed. */
    DYNAMIC
}
