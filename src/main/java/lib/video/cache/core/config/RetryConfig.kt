package lib.video.cache.core.config

import com.renvozo.lib.videocache3.strategy.HttpMovedRetryStrategy

/** How downloads retry: what a 302 does. */
class RetryConfig(var movedRetryStrategy: HttpMovedRetryStrategy = HttpMovedRetryStrategy.FOLLOW)
