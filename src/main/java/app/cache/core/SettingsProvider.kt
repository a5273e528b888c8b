package app.cache.core

import lib.video.cache.core.config.RetryConfig

/** The cache's settings, as the dispatch config last set them. */
object SettingsProvider {
    @Volatile
    private var retryConfig: RetryConfig? = null

    fun getRetryConfig(): RetryConfig? = retryConfig

    fun setRetryConfig(config: RetryConfig?) {
        retryConfig = config
    }
}
