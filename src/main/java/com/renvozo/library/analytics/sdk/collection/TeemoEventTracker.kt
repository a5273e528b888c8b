package com.renvozo.library.analytics.sdk.collection

import androidx.annotation.Keep
import vendor.platform.library.analytics.core.data.EventInjectData
import vendor.platform.library.analytics.core.data.event.TrackEvent
import vendor.platform.library.analytics.core.tracker.EventTrackerBase

/**
 * 数据收集器
 */
@Keep
interface TeemoEventTracker : EventTrackerBase {

    /**
     * 收集事件
     * @param event 事件
     */
    override fun track(event: TrackEvent?)

    /**
     * 收集事件，在同一线程调用时同步执行
     * @param event 事件
     */
    fun trackSyncIfSameThread(event: TrackEvent, timeout: Long)

    /**
     * 收集事件，在同一线程调用时同步执行
     */
    fun trackSyncIfSameThread(event: TrackEvent?)

    /**
     * 注入一些信息到收集器
     * @param data 数据
     */
    override fun inject(data: EventInjectData?)
}
