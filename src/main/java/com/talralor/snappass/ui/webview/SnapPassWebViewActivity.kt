/*
 * Hosts a CommonWebView for the "url" extra. A view-less fragment is attached so that
 * SnapPassWebViewListener can create page commands against it. Activity results and EventBus bind
 * results are forwarded to that listener, which passes them to the commands it ran. The page's
 * title, back navigation and the loading cover, which commands reach through loadingController,
 * are handled here too.
 */
package com.talralor.snappass.ui.webview

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.renvozo.webview.core.CommonWebView
import com.talralor.snappass.R
import com.talralor.snappass.base.BaseActivity
import com.renvozo.mtcpweb.jsbridge.command.PopupBindPhoneCommand
import lib.shared.webview.client.CommonWebChromeClient
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The app's web page container: a CommonWebView for the page given by the "url" extra, its title
 * bar, and a loading cover that the page can show or hide (ShowLoadingCommand).
 */
class SnapPassWebViewActivity : BaseActivity() {

    /** The page's loading cover: a picture and a line of text over the page. */
    inner class LoadingController {
        /**
         * The cover views are set in onCreate, so calling any of these methods earlier throws on
         * the uninitialized lateinit views.
         */
        fun setLoadingVisible(visible: Boolean) {
            loadingLayout.visibility = if (visible) View.VISIBLE else View.GONE
        }

        fun setLoadingImage(url: String?) {
            // A null or empty url clears the image instead of keeping the previous one.
            if (url.isNullOrEmpty()) loadingImage.setImageDrawable(null)
            else Glide.with(loadingImage).load(url).into(loadingImage)
        }

        fun setLoadingText(text: String?) {
            loadingText.text = text ?: ""
        }
    }

    /**
     * The web view is readable from outside but is assigned only in onCreate.
     */
    lateinit var webView: CommonWebView
        private set
    private lateinit var loadingLayout: View
    private lateinit var loadingImage: ImageView
    private lateinit var loadingText: TextView
    private val loadingController = LoadingController()
    private lateinit var commands: SnapPassWebViewListener

    fun loadingController() = loadingController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_snappass_web)
        webView = findViewById(R.id.web_view)
        // After recreation the existing fragment is found by tag and reused, so no second one is
        // added. commitNow attaches it before the listener can call requireActivity on it.
        val page = supportFragmentManager.findFragmentByTag(PAGE_TAG) ?: SnapPassWebFragment().also {
            supportFragmentManager.beginTransaction().add(it, PAGE_TAG).commitNow()
        }
        commands = SnapPassWebViewListener(page)
        webView.commonWebViewListener = commands
        loadingLayout = findViewById(R.id.web_loading_layout)
        loadingImage = findViewById(R.id.web_loading_image)
        loadingText = findViewById(R.id.web_loading_text)
        val title = findViewById<TextView>(R.id.web_title)
        // The extra gives the first title. It may be null, and the page's own title replaces it
        // later.
        title.text = intent.getStringExtra(EXTRA_TITLE)
        webView.webChromeClient = object : CommonWebChromeClient() {
            override fun onReceivedTitle(view: WebView?, text: String?) {
                super.onReceivedTitle(view, text)
                // Empty page titles are ignored, so the last non-empty title stays.
                if (!text.isNullOrEmpty()) title.text = text
            }
        }
        // The back button steps through the page history before leaving, through onBackPressed.
        findViewById<View>(R.id.web_back).setOnClickListener { onBackPressed() }
        // The close button leaves at once, whatever the page history.
        findViewById<View>(R.id.web_close).setOnClickListener { finish() }
        // Without a url extra nothing is loaded.
        intent.getStringExtra(EXTRA_URL)?.let { webView.loadUrl(it) }
        EventBus.getDefault().register(this)
    }

    /** The bind page's outcome, for the page's popupBindPhone. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBindResult(event: PopupBindPhoneCommand.BindResultEvent) {
        // Every command that has run receives the event and decides whether it applies.
        commands.handleEvent(event)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every command that has run sees each result, so each must check its own request code.
        commands.onActivityResult(requestCode, resultCode, data)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Back goes to the previous page while the web view has history, and only then closes the
        // activity.
        if (webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }

    override fun onResume() {
        super.onResume()
        webView.onResume()
    }

    override fun onPause() {
        // The web view pauses before the activity does, mirroring onResume.
        webView.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        // Unregistering comes first so no bind event reaches the commands after the web view is
        // destroyed.
        EventBus.getDefault().unregister(this)
        webView.destroy()
        super.onDestroy()
    }

    companion object {
        const val EXTRA_URL = "url"
        const val EXTRA_TITLE = "title"
        private const val PAGE_TAG = "page"

        /**
         * This intent carries no title, so the title bar waits for the page's own title.
         */
        fun intent(context: Context, url: String) =
            Intent(context, SnapPassWebViewActivity::class.java).putExtra(EXTRA_URL, url)
    }
}
