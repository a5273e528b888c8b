package sdk.mobile.library.account.open

import android.app.Activity
import android.content.Intent
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.webview.core.CommonWebView

/**
 * Signs in with a third-party platform for the account web page and hands the result to it. The
 * host app sets one on AccountSdk when it has platform sign-in; without one the page's platform
 * commands do nothing.
 */
interface PlatformLoginHandler {
    fun login(activity: Activity?, webView: CommonWebView?, platform: AccountSdkPlatform, resultCode: Int)

    fun handleActivityResult(activity: Activity?, webView: CommonWebView?, platform: AccountSdkPlatform, resultCode: Int, data: Intent?)

    fun release(activity: Activity?)
}
