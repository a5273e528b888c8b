/*
 * Holds the latest CDN dispatch config in one shared INSTANCE, set and read through companion
 * functions that take the instance as an argument. The fields are volatile, so a value set on one
 * thread is seen by the next read on another, but no two fields change together atomically.
 */
package lib.video.cache.core.dispatch

import app.cache.core.SettingsProvider
import com.renvozo.lib.videocache3.bean.DispatchCdnBean
import lib.video.cache.core.config.RetryConfig

/** The CDN dispatch config last received, and what it set. */
class DispatchOnlineConfig {
    @Volatile
    private var cdnBean: DispatchCdnBean? = null

    @Volatile
    var costTime: Int = 0
        /**
         * Only the companion's setCostTime writes it.
         */
        private set

    @Volatile
    var logCollectEnable: Int = 0
        /**
         * Only the companion's setLogCollectEnable writes it.
         */
        private set

    companion object {
        @JvmField
        val INSTANCE = DispatchOnlineConfig()

        /**
         * Returns whatever bean was last set on this instance, or null before the first set.
         */
        fun getCdnBean(config: DispatchOnlineConfig): DispatchCdnBean? = config.cdnBean

        fun setCdnBean(config: DispatchOnlineConfig, bean: DispatchCdnBean?) {
            config.cdnBean = bean
        }

        fun applyConfig(config: DispatchOnlineConfig, retryConfig: RetryConfig) {
            // The retry settings take effect through SettingsProvider, not through this object.
            SettingsProvider.setRetryConfig(retryConfig)
        }

        fun setCostTime(config: DispatchOnlineConfig, millis: Int) {
            config.costTime = millis
        }

        fun setLogCollectEnable(config: DispatchOnlineConfig, enable: Int) {
            // Stored as given; this class reads no meaning into the value.
            config.logCollectEnable = enable
        }

        /** The CDN hosts that serve a source host, or null. */
        fun getCdnHosts(host: String): List<String>? = INSTANCE.cdnBean?.hosts?.get(host)
    }
}
