package shared.sdk.web.config

import com.renvozo.webview.listener.MTAppCommandScriptListener
import web.bridge.sdk.protocol.ABTestingListener
import web.bridge.sdk.protocol.EventListener
import web.bridge.sdk.protocol.VideoScriptListener

/**
 * The app-wide settings of the web view: the app's command listener (set by the Application after
 * privacy consent) and the listeners of the video engine, A/B testing and analytics.
 */
object WebViewConfig {

    /** Until the app sets its own: the defaults of [MTAppCommandScriptListener]. */
    @JvmStatic
    var appCommandScriptListener: MTAppCommandScriptListener = object : MTAppCommandScriptListener {
        override fun getFileNamePrefix(): String = ""
        override fun resolvePermissions(permissions: Array<String>): List<network.HttpEntry> = emptyList()
    }

    @JvmStatic
    var videoScriptListener: VideoScriptListener = standin.web.WebVideoEngineStandIn

    @JvmStatic
    var abTestingListener: ABTestingListener = standin.web.WebAnalyticsStandIn

    @JvmStatic
    var eventListener: EventListener = standin.web.WebAnalyticsStandIn

    @JvmStatic
    fun setCommandScriptListener(listener: MTAppCommandScriptListener) {
        appCommandScriptListener = listener
    }
}
