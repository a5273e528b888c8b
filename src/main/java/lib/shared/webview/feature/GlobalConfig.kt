package lib.shared.webview.feature

import android.app.Activity
import android.net.Uri
import com.renvozo.webview.core.CommonWebView

/** The bridge calls other modules add: each provider says which calls it takes and runs them. */
object GlobalConfig {

    interface ConfigProvider {
        fun matches(webView: CommonWebView, uri: Uri): Boolean

        /** Runs the call; true when it was handled. */
        fun execute(activity: Activity, webView: CommonWebView, uri: Uri): Boolean
    }

    private val providers = mutableListOf<ConfigProvider>()

    @JvmStatic
    @Synchronized
    fun registerProvider(provider: ConfigProvider) {
        if (providers.none { it.javaClass == provider.javaClass }) {
            providers.add(provider)
        }
    }

    @JvmStatic
    @Synchronized
    fun all(): List<ConfigProvider> = providers.toList()
}
