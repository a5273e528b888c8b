package com.renvozo.lib.videocache3.strategy

enum class HttpMovedRetryStrategy {
    /** Follows a redirect up to the usual retry count. */
    FOLLOW,

    /** Follows a redirect (to https) at most twice. */
    REPLACE_HTTPS
}
