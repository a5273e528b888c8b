package shared.sdk.base.runtime.web

import android.app.Application
import android.os.Build
import android.webkit.WebView

/** WebView's data directory must differ per process: other processes get their own suffix. */
object WebViewFix {
    @JvmStatic
    fun init(application: Application) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return
        val process = Application.getProcessName()
        if (process != null && process != application.packageName) {
            try {
                WebView.setDataDirectorySuffix(process.substringAfterLast(':'))
            } catch (e: IllegalStateException) {
                // a WebView was already made in this process
            }
        }
    }
}
