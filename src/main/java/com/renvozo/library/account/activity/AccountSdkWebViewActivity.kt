/*
 * Shows one account web page, built from the "url" extra, as a single fragment that fills the
 * activity's content area. The two companion starters build that extra. start joins host, path and
 * params, and startWebView passes a URL through and waits for a result. Activity results and back
 * presses go on to the hosted fragment, which is looked up by its container each time.
 */
package com.renvozo.library.account.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.renvozo.library.account.fragment.AccountSdkWebViewFragment

/**
 * The account server's web pages (login protection, captcha): hosts the account web page
 * ([AccountSdkWebViewFragment]) on host + path + params, and hands it the results of the screens
 * its commands opened.
 */
class AccountSdkWebViewActivity : BaseAccountSdkActivity() {
    /**
     * Looked up on each use instead of being held, so after recreation the fragment that the
     * fragment manager restored is found. It is null when the container holds anything else.
     */
    private val page: AccountSdkWebViewFragment?
        get() = supportFragmentManager.findFragmentById(android.R.id.content) as? AccountSdkWebViewFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without a URL nothing is shown. finish() returns Unit, so this return ends onCreate.
        val url = intent.getStringExtra("url") ?: return finish()
        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second one. commitNow lets page find it as soon as onCreate returns.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, AccountSdkWebViewFragment.newInstance(AccountSdkExtra(url)))
                .commitNow()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        page?.onActivityResult(requestCode, resultCode, data)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // The super handling runs only when no page is found or the fragment's call evaluates to
        // null.
        page?.onBackPressedFallback() ?: super.onBackPressed()
    }

    companion object {
        /** Opens [url] for a result ([requestCode]). */
        @JvmStatic
        fun startWebView(activity: Activity, url: String?, extra: String?, requestCode: Int) {
            activity.startActivityForResult(Intent(activity, AccountSdkWebViewActivity::class.java).putExtra("url", url), requestCode)
        }

        @JvmStatic
        @JvmOverloads
        fun start(context: Context, host: String?, path: String?, params: String? = null) {
            val intent = Intent(context, AccountSdkWebViewActivity::class.java)
                .putExtra("url", (host ?: "").trimEnd('/') + (path ?: "") + (params ?: ""))
            // Starting an activity from a non-Activity context needs a new task.
            if (context !is Activity) intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }
}
