/*
 * Maps a bridge command name to an action and wraps it in a SchemeProcessor. setHost looks the
 * name up, puts the lambda in a Command whose execute runs it with the processor as receiver, and
 * records that processor. Because the processor is the receiver, the lambda reads its listener,
 * handler and params. clearCallBack detaches the listeners of every recorded processor and empties
 * the record. Commands that need a picture start an activity for result on the passed activity and
 * read nothing back here.
 */
package com.renvozo.library.account.protocol

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.webkit.WebView
import androidx.core.content.FileProvider
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.city.activity.AccountSdkChooseCityActivity
import com.renvozo.library.account.fragment.AbstractAccountSdkWebViewFragment
import sdk.mobile.library.account.album.file.AlbumFileStore
import sdk.mobile.library.account.scheme.SchemeProcessor
import java.io.File

/**
 * The account web page's own commands, by the host of its bridge call
 * (mtcommand://HOST?handler=CODE&params=JSON). Pictures come back to the page's host activity
 * (camera 680, album 681, album with the card frame 369 or the portrait frame 370).
 */
class AccountSdkCommandProtocol private constructor(private val processor: SchemeProcessor) {

    fun getSchemeProcessor(): SchemeProcessor = processor

    /**
     * execute ignores the uri and the web view; the action sees only the processor and the
     * activity.
     */
    private class Command(private val action: SchemeProcessor.(Activity?) -> Unit) : SchemeProcessor() {
        override fun execute(uri: Uri, activity: Activity?, webView: WebView?) = action(this, activity)
    }

    companion object {
        /**
         * Every processor handed out since the last clearCallBack, so their listeners can be
         * dropped together. Each add, walk and clear locks on the list itself.
         */
        private val created = ArrayList<SchemeProcessor>()

        /**
         * Returns its argument unchanged; it only lets each map entry's lambda be written with its
         * receiver and parameter types inferred.
         */
        private fun command(action: SchemeProcessor.(Activity?) -> Unit) = action

        private val commands: Map<String, SchemeProcessor.(Activity?) -> Unit> = mapOf(
            "selectCountryCodes" to command { _ -> listener?.startMobileCodeSelect(handler) },
            "selectDate" to command { _ -> listener?.showDatePicker(params.optString("date")) },
            "selectRegion" to command { activity ->
                if (activity != null) listener?.startNextIntent(AccountSdkChooseCityActivity.createIntent(
                    activity, params.optBoolean("chinaOnly"), null, null, null, handler))
            },
            "setTitle" to command { _ -> listener?.setTitle(params.optString("title")) },
            "pageReady" to command { _ -> listener?.onPageReady() },
            "hideLoading" to command { _ -> listener?.hideLoading() },
            "closeWebView" to command { _ -> listener?.onCloseRequested() },
            "goBack" to command { _ -> listener?.onBackPressedFallback() },
            "reLogin" to command { _ -> listener?.onReLogin() },
            "loginSuccess" to command { _ -> listener?.onLoginSuccess() },
            "finishOnExit" to command { _ -> listener?.markFinishOnExit() },
            "openAlbum" to command { activity ->
                val request = when (params.optString("frame")) {
                    "card" -> 369
                    "portrait" -> 370
                    else -> 681
                }
                // A frame of card or portrait picks its own request code, and any other value or
                // none picks the plain album code. Nothing starts when activity is null.
                activity?.startActivityForResult(Intent(Intent.ACTION_PICK).setType("image/*"), request)
            },
            "openCamera" to command { activity ->
                if (activity != null) {
                    // Any earlier picture at this path is deleted before the capture. The fragment
                    // keeps the path so it can read the picture when request 680 returns.
                    val path = AlbumFileStore.getCameraImagePath()
                    File(path).delete()
                    (listener as? AbstractAccountSdkWebViewFragment)?.cameraPicPath = path
                    // The camera app writes through a content uri from the app's FileProvider,
                    // whose authority is the package name plus .webview.fileprovider;
                    // getUriForFile throws if that provider does not cover the path. The
                    // write-permission flag lets the camera app write there.
                    val output = FileProvider.getUriForFile(activity, activity.packageName + ".webview.fileprovider", File(path))
                    activity.startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                        .putExtra(MediaStore.EXTRA_OUTPUT, output)
                        .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION), 680)
                }
            },
            "platformLogin" to command { _ ->
                val code = handler.toIntOrNull() ?: 0
                // handler is parsed as the result code, and becomes 0 when it is not a number.
                // YY_LIVE passes the appId param instead of the code, and an unknown platform does
                // nothing.
                when (params.optString("platform")) {
                    AccountSdkPlatform.GOOGLE.value -> listener?.onGoogleResult(code)
                    AccountSdkPlatform.HUAWEI.value -> listener?.onHuaweiResult(code)
                    AccountSdkPlatform.WECHAT.value -> listener?.onWechatResult(code)
                    AccountSdkPlatform.SINA.value -> listener?.onSinaResult(code)
                    AccountSdkPlatform.FACEBOOK.value -> listener?.onFacebookResult(code)
                    AccountSdkPlatform.QQ.value -> listener?.onQqResult(code)
                    AccountSdkPlatform.YY_LIVE.value -> listener?.initYySdk(params.optInt("appId"))
                }
            },
        )

        /** The command for [host], or null when the page has no such command. */
        @JvmStatic
        fun setHost(host: String?): AccountSdkCommandProtocol? {
            // A null or unknown host returns null before anything is recorded.
            val run = commands[host ?: return null] ?: return null
            val processor = Command(run)
            // Each call makes a fresh processor, so two calls for the same host give two
            // separately recorded processors.
            synchronized(created) { created.add(processor) }
            return AccountSdkCommandProtocol(processor)
        }

        /** The page is gone: its commands no longer call it back. */
        @JvmStatic
        fun clearCallBack() {
            // Holding the same lock as setHost stops an add from interleaving with this loop and
            // clear.
            synchronized(created) {
                created.forEach { it.setListener(null) }
                created.clear()
            }
        }
    }
}
