package standin.account

import android.accounts.AccountManager
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Base64
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.open.PlatformToken

/**
 * Stand-in for the third-party sign-in SDKs (Google, Facebook, ...): signs in with that
 * provider's account on the device (AccountManager, by the provider's account type) and hands back
 * a token that names it; the stand-in account server logs in with that token (grant_type
 * external_account). Without such an account on the device the sign-in ends without a token, as
 * when the user backs out of the provider's page.
 */
object PlatformSignInKit {
    @JvmStatic
    fun accountType(platform: AccountSdkPlatform): String = when (platform) {
        AccountSdkPlatform.GOOGLE -> "com.google"
        AccountSdkPlatform.FACEBOOK -> "com.facebook.auth.login"
        else -> "standin." + platform.value
    }

    @JvmStatic
    fun signIn(context: Context, platform: AccountSdkPlatform, callback: (PlatformToken?) -> Unit) {
        val account = AccountManager.get(context).getAccountsByType(accountType(platform)).firstOrNull()
        val token = account?.let {
            val id = (platform.value + ":" + it.name).toByteArray()
            PlatformToken(Base64.encodeToString(id, Base64.URL_SAFE or Base64.NO_WRAP), "3600", null)
        }
        Handler(Looper.getMainLooper()).post { callback(token) }
    }
}
