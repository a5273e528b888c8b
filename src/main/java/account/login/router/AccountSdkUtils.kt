package account.login.router

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.widget.Toast
import com.renvozo.library.account.R

/** Login helpers shared by the pages: the last phone typed, network checks, masking, and the captcha made ready to send. */
object AccountSdkUtils {
    /** The area code and phone last typed on a phone page (shared between the number and code pages). */
    @JvmField
    var AREACODE: String = ""

    @JvmField
    var PHONE: String = ""

    /** The typed captcha as the server checks it (trimmed). */
    @JvmStatic
    fun encode(captcha: String?): String = captcha?.trim() ?: ""

    @JvmStatic
    fun signCaptcha(captcha: String?): String = encode(captcha)

    /** Whether the network is up; when not and [toast], says so. */
    @JvmStatic
    fun checkNetwork(context: Context, toast: Boolean): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        @Suppress("DEPRECATION")
        val up = cm.activeNetworkInfo?.isConnected ?: false
        if (!up && toast) Toast.makeText(context, R.string.accountsdk_error_network, Toast.LENGTH_SHORT).show()
        return up
    }

    @JvmStatic
    fun checkNetworkAvailable(context: Context, toast: Boolean): Boolean = checkNetwork(context, toast)

    @JvmStatic
    fun isNetworkEnabled(context: Context, toast: Boolean): Boolean = checkNetwork(context, toast)

    @JvmStatic
    fun checkConditions(context: Context, toast: Boolean): Boolean = checkNetwork(context, toast)

    @JvmStatic
    fun encrypt(captcha: String?): String = encode(captcha)

    @JvmStatic
    fun getCaptchaSignCode(captcha: String?): String = encode(captcha)

    @JvmStatic
    fun canRequest(activity: Activity, toast: Boolean): Boolean = checkNetwork(activity, toast)

    /** "+86 138****0000". */
    @JvmStatic
    fun formatPhone(areaCode: String?, phone: String?): String {
        val p = phone ?: ""
        val masked = if (p.length > 7) p.substring(0, 3) + "****" + p.substring(p.length - 4) else p
        return if (areaCode.isNullOrEmpty()) masked else "+$areaCode $masked"
    }

    /** "an***@example.org". */
    @JvmStatic
    fun formatEmail(email: String?): String {
        val e = email ?: return ""
        val at = e.indexOf('@')
        return if (at > 2) e.substring(0, 2) + "***" + e.substring(at) else e
    }

    /** The account shown when the server names none: the last phone typed. */
    @JvmStatic
    fun getDefaultAccount(): String = formatPhone(AREACODE, PHONE)
}
