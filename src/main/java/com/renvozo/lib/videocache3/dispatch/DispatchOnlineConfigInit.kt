/*
 * Callback that pushes a dispatch CDN bean into the shared DispatchOnlineConfig instance. The
 * stored bean is always replaced, even by null, and the retry config is applied only when nothing
 * was stored before. A non-null bean also updates the preload options. The log-collect flag
 * follows the stored bean and is 0 when there is none.
 */
package com.renvozo.lib.videocache3.dispatch

import com.renvozo.lib.videocache3.bean.DispatchCdnBean
import app.media.lib.cache.config.PreloadSettings
import lib.video.cache.core.config.RetryConfig
import lib.video.cache.core.dispatch.DispatchOnlineConfig

class DispatchOnlineConfigInit(private val config: RetryConfig, private val startMillis: Long) : (DispatchCdnBean?) -> Unit {
    override fun invoke(dispatchCdnBean: DispatchCdnBean?) {
        val instance = DispatchOnlineConfig.INSTANCE
        val dispatch = DispatchOnlineConfig.getCdnBean(instance)
        // This must be read before setCdnBean overwrites the stored bean, or the first-time check
        // would fail.
        val isFirstGet = dispatch == null
        DispatchOnlineConfig.setCdnBean(instance, dispatchCdnBean)
        if (isFirstGet) {
            DispatchOnlineConfig.applyConfig(instance, config)
        }
        if (dispatchCdnBean != null) {
            PreloadSettings.updateOption(dispatchCdnBean.option)
            // Elapsed milliseconds since startMillis, recorded only when a bean arrives.
            DispatchOnlineConfig.setCostTime(instance, (System.currentTimeMillis() - startMillis).toInt())
        }
        DispatchOnlineConfig.setLogCollectEnable(instance, DispatchOnlineConfig.getCdnBean(instance)?.log_collect_enable ?: 0)
    }
}
