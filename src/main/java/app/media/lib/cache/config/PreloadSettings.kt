/*
 * One process-wide flag, rewritten on each dispatch option update.
 */
package app.media.lib.cache.config

import com.renvozo.lib.videocache3.bean.DispatchCdnBean

/** Preload settings from the dispatch config. */
object PreloadSettings {
    @Volatile
    private var dynamicPreload = false

    fun isDynamicPreloadEnabled(): Boolean = dynamicPreload

    fun updateOption(option: DispatchCdnBean.Option?) {
        // Only a dynamic_preload of 1 enables it; a null option disables it.
        dynamicPreload = option?.dynamic_preload == 1
    }
}
