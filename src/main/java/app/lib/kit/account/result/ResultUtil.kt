package app.lib.kit.account.result

import android.content.Intent
import com.renvozo.library.account.open.AccountSdk

/** What an account page hands back to its caller: the login it ends with. */
object ResultUtil {
    /** Puts whether a user is logged in, and which, into the result [intent]. */
    @JvmStatic
    fun put(intent: Intent) {
        intent.putExtra("is_login", AccountSdk.isLogin())
        intent.putExtra("uid", AccountSdk.getLoginUid())
    }
}
