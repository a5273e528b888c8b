package account.session

import android.app.Activity
import android.net.Uri
import com.renvozo.library.account.activity.AccountSdkWebViewActivity
import com.renvozo.library.account.open.AccountSdk

/**
 * The account web pages the phone pages lead to: the account a phone is bound to, and the help
 * pages for a phone that can't get codes. They are the account server's web pages
 * (AccountSdk.getWebHost()), opened in the account web page.
 */
object AccountBindNavigator {
    private fun page(action: String): Uri.Builder =
        Uri.parse(AccountSdk.getWebHost() + "index.html").buildUpon()
            .encodedFragment("/client/dispatch?action=$action")

    /** Opens the page of the account ([uid], [screenName]) that the queried phone is bound to. */
    @JvmStatic
    fun navigate(activity: Activity, type: Int, requestCode: Int, uid: String?, screenName: String?) {
        val url = page("bind_method").build().toString() +
            "&type=$type&uid=${Uri.encode(uid ?: "")}&screen_name=${Uri.encode(screenName ?: "")}"
        AccountSdkWebViewActivity.startWebView(activity, url, null, requestCode)
    }

    @JvmStatic
    fun getVerifyPhoneHelpUrl(): String = page("verify_phone_help").build().toString()

    @JvmStatic
    fun getUnbindPhoneHelpUrl(): String = page("unbind_phone_help").build().toString()
}
