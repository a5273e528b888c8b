/*
 * Forwards app-side settings to the analytics SDK (network availability check, gid pre-link,
 * OkHttp interceptors, app exit extra info) and turns AppsFlyer attribution callbacks into tracked
 * events. Each AppsFlyer callback builds a Runnable that calls EventReporter.trackEvent with
 * source EVENT_SOURCE_APPSFLYER. It posts that Runnable on the shared TaskExecutor, delayed by
 * NORMAL_JOB_DELAY_TIME_MS when the reporter is not ready yet. The two success callbacks go
 * through onAppsFlyerChannelAFResult. It also looks up the AppsFlyer UID by reflection, so this
 * code runs without the AppsFlyer library on the classpath and then sends an empty ID.
 */
package com.renvozo.library.analytics

import android.content.Context
import androidx.annotation.Keep
import androidx.annotation.WorkerThread
import okhttp3.Interceptor
import vendor.monitor.exit.ExitInfoReporter
import vendor.platform.library.analytics.EventReporter
import vendor.platform.library.analytics.core.interceptor.InterceptorManager
import vendor.platform.library.analytics.core.network.NetworkConfig
import vendor.platform.library.analytics.gid.GidManager
import vendor.platform.library.analytics.support.context.TeemoContext
import vendor.platform.library.analytics.support.log.Logger
import vendor.platform.library.analytics.support.model.param.EventParam
import vendor.platform.library.analytics.support.thread.TaskExecutor
import java.util.LinkedList

@Keep
object TeemoIrregularUtils {

    private const val TAG = "TeemoIR"

    /**
     * Applied once when EventReporter is not ready; the task is posted after this delay without
     * checking readiness again.
     */
    private const val NORMAL_JOB_DELAY_TIME_MS = 300L

    private const val EVENT_SOURCE_APPSFLYER = 1026

    /**
     * These values are sent as the "type" item of channel_af_result; the failure events use the
     * matching strings, "1" for attribution failure and "2" for conversion data failure.
     */
    private const val APPSFLYER_TYPE_DIRECT_DEEP_LINK = 1
    private const val APPSFLYER_TYPE_DEFERRED_DEEP_LINK = 2

    /**
     * 设置checkActiveNetwork，设置该值时只有在事件上报网络请求前检测当前网络可用时才会发起网络请求
     */
    fun setCheckActiveNetwork(check: Boolean) {
        NetworkConfig.setCheckActiveNetwork(check)
    }

    fun setGidPreLink(preLink: Boolean) {
        GidManager.setPreLink(preLink)
    }

    /**
     * 添加网络拦截器到Teemo拦截器链中
     */
    fun addNetworkInterceptor(vararg networkInterceptors: Interceptor) {
        InterceptorManager.addNetworkInterceptors(*networkInterceptors)
    }

    /**
     * 从Teemo拦截器链中移除网络拦截器
     */
    fun removeNetworkInterceptor(vararg networkInterceptors: Interceptor) {
        InterceptorManager.removeNetworkInterceptors(*networkInterceptors)
    }

    /**
     * 添加interceptor到Teemo拦截器链中
     */
    fun addInterceptor(vararg interceptors: Interceptor) {
        InterceptorManager.addInterceptors(*interceptors)
    }

    /**
     * 从Teemo拦截器链中移除interceptor
     */
    fun removeInterceptor(vararg interceptors: Interceptor) {
        InterceptorManager.removeInterceptors(*interceptors)
    }

    /**
     * 移除所有拦截器
     */
    fun clearAllInterceptor() {
        InterceptorManager.clearAll()
    }

    @WorkerThread
    fun syncSetAppExitExtraInfo(appExtraInfo: String): Boolean {
        val teemoContext = TeemoContext.getInstance()
        val message: String
        if (teemoContext == null) {
            message = "teemo is not ready tctx"
        } else {
            val ctx = teemoContext.context
            if (ctx != null) {
                ExitInfoReporter.setAppExitExtraInfo(ctx, appExtraInfo)
                return true
            }
            message = "teemo is not ready ctx"
        }
        Logger.debug(TAG, message)
        return false
    }

    /**
     * Reports a failed app-open attribution as channel_af_fail with type "1"; the default empty
     * message is sent as an empty string.
     */
    fun onAppsFlyerAttributionFailure(errorMessage: String = "") {
        if (Logger.getLevel() <= 3) {
            Logger.debug(TAG, "appsflyer channel fail: $errorMessage")
        }
        val runnable = Runnable {
            EventReporter.trackEvent(
                1,
                EVENT_SOURCE_APPSFLYER,
                "channel_af_fail",
                EventParam.Item("type", "1"),
                EventParam.Item("message", errorMessage)
            )
        }
        if (!EventReporter.isReady()) {
            TaskExecutor.getInstance().postDelayed(runnable, NORMAL_JOB_DELAY_TIME_MS)
        } else {
            TaskExecutor.getInstance().post(runnable)
        }
    }

    /**
     * Same flow as onAppsFlyerAttributionFailure, but with type "2" for conversion data failures.
     */
    fun onAppsFlyerConversionDataFail(errorMessage: String = "") {
        if (Logger.getLevel() <= 3) {
            Logger.debug(TAG, "appsflyer channel fail: $errorMessage")
        }
        val runnable = Runnable {
            EventReporter.trackEvent(
                1,
                EVENT_SOURCE_APPSFLYER,
                "channel_af_fail",
                EventParam.Item("type", "2"),
                EventParam.Item("message", errorMessage)
            )
        }
        if (!EventReporter.isReady()) {
            TaskExecutor.getInstance().postDelayed(runnable, NORMAL_JOB_DELAY_TIME_MS)
        } else {
            TaskExecutor.getInstance().post(runnable)
        }
    }

    fun onAppsFlyerAppOpenAttribution(resultMap: Map<String, String> = mapOf()) {
        onAppsFlyerChannelAFResult(resultMap, APPSFLYER_TYPE_DIRECT_DEEP_LINK)
    }

    /**
     * Conversion data values may be of any type; each is sent as its toString() text.
     */
    fun onAppsFlyerConversionDataSuccess(resultMap: Map<String, Any> = mapOf()) {
        onAppsFlyerChannelAFResult(resultMap, APPSFLYER_TYPE_DEFERRED_DEEP_LINK)
    }

    /**
     * Returns the AppsFlyer UID for the current context, or an empty string when the context is
     * null or any step fails. Every Throwable is caught and logged, including a missing AppsFlyer
     * class, a failed reflective call or a null TeemoContext instance.
     */
    private fun hkAppsFlyerID(): String {
        try {
            val ctx = TeemoContext.getInstance().context
            if (ctx == null) {
                Logger.debug(TAG, "tm not init")
                return ""
            }
            val appsFlyerClass = Class.forName("com.appsflyer.AppsFlyerLib")
            val instance = appsFlyerClass.getMethod("getInstance").invoke(null)
            val appsFlyerUID = appsFlyerClass.getMethod("getAppsFlyerUID", Context::class.java)
            val id = appsFlyerUID.invoke(instance, ctx) as String
            if (Logger.getLevel() <= 3) {
                Logger.debug(TAG, "appsflyer hk id = $id")
            }
            return id
        } catch (t: Throwable) {
            Logger.debug(TAG, "unknown apps flyer id error $t")
        }
        return ""
    }

    /**
     * Builds channel_af_result with "type" and "appsflyerid" first, then one item per map entry.
     */
    private fun onAppsFlyerChannelAFResult(resultMap: Map<String, Any?> = mapOf(), type: Int) {
        if (Logger.getLevel() <= 3) {
            Logger.debug(TAG, "appsflyer channel result enter type = $type")
        }
        // The AppsFlyer ID lookup and the map copy run inside the task, so they happen on the
        // executor thread at send time, not on the callback thread.
        val runnable = Runnable {
            val items = LinkedList<EventParam.Item>()
            items.add(EventParam.Item("type", type.toString()))
            items.add(EventParam.Item("appsflyerid", hkAppsFlyerID()))
            // Both branches add the same items; at debug level each entry is also logged.
            if (Logger.getLevel() <= 3) {
                Logger.debug(TAG, "appsflyer channel result map:")
                resultMap.entries.forEach {
                    Logger.debug(TAG, "appsflyer ${it.key}: ${it.value}")
                    items.add(EventParam.Item(it.key, it.value.toString()))
                }
            } else {
                resultMap.entries.forEach {
                    items.add(EventParam.Item(it.key, it.value.toString()))
                }
            }
            EventReporter.trackEvent(
                1,
                EVENT_SOURCE_APPSFLYER,
                "channel_af_result",
                *items.toTypedArray()
            )
        }
        if (!EventReporter.isReady()) {
            TaskExecutor.getInstance().postDelayed(runnable, NORMAL_JOB_DELAY_TIME_MS)
        } else {
            TaskExecutor.getInstance().post(runnable)
        }
    }
}
