package web.bridge.core.extension.account

import android.app.Activity

/** Signs the user in for a page's accountLogin call; the account library registers one. */
interface LoginSchemeHandler {
    fun login(activity: Activity, scheme: String, callback: LoginCallback)
}

/** The outcome of a sign-in a page asked for: code 0 is signed in; metaData goes to the page. */
interface LoginCallback {
    fun onResult(code: Int, msg: String, metaData: Any?)
}

/** Where the account library registers its sign-in for pages. */
object LoginSchemeRegistry {
    @Volatile
    private var handler: LoginSchemeHandler? = null

    @JvmStatic
    fun register(handler: LoginSchemeHandler?) {
        this.handler = handler
    }

    @JvmStatic
    fun findHandler(): LoginSchemeHandler? = handler
}
