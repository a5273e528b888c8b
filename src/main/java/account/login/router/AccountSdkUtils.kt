package account.login.router

/** Login helpers shared by the pages: the captcha the user typed, made ready to send. */
object AccountSdkUtils {
    /** The typed captcha as the server checks it (trimmed). */
    @JvmStatic
    fun encode(captcha: String?): String = captcha?.trim() ?: ""
}
