/*
 * Maps the host of a bridge link to the built-in protocol that handles it. createProtocol accepts
 * only links with the bridge scheme and looks up the host in a fixed table. For each call it
 * builds a new protocol object from the activity, the web view and the link. A host missing from
 * the table yields null, which lets callers try other handlers. The table is built once with the
 * object and never changed. Running the protocol, and any rate limit on it, is left to the caller.
 */
package lib.shared.webview.feature

import android.app.Activity
import android.net.Uri
import com.renvozo.library.mtsubxml.h5.script.MTSubShowVipDialogScript
import com.renvozo.library.mtsubxml.h5.script.MTSubTopScript
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.protocol.CompressImageProtocol
import com.renvozo.webview.protocol.DialogProtocol
import com.renvozo.webview.protocol.DirectToShareProtocol
import com.renvozo.webview.protocol.ImageInfoProtocol
import com.renvozo.webview.protocol.SaveImageProtocol
import com.renvozo.webview.protocol.ShowShareBottomSheetProtocol
import com.renvozo.webview.protocol.SupportProtocol
import com.renvozo.webview.protocol.SwitchDebugProtocol
import com.renvozo.webview.protocol.ToastProtocol
import com.renvozo.webview.protocol.UpdateApp
import com.renvozo.webview.protocol.UploadFileProtocol
import com.renvozo.webview.protocol.WindowSoftInputModeProtocol
import com.renvozo.webview.protocol.account.MTAccountLoginProtocol
import com.renvozo.webview.protocol.download.AbortDownloadProtocol
import com.renvozo.webview.protocol.localstorage.GetStorageInfoProtocol
import com.renvozo.webview.protocol.localstorage.GetValueProtocol
import com.renvozo.webview.protocol.localstorage.RemoveValueProtocol
import com.renvozo.webview.protocol.localstorage.SetValueProtocol
import com.renvozo.webview.protocol.navigation.NavigateToBackProtocol
import com.renvozo.webview.protocol.navigation.NavigatorProxyProtocol
import com.renvozo.webview.protocol.teemo.ABTestingCodesProtocol
import com.renvozo.webview.protocol.teemo.ReportABTestingProtocol
import com.renvozo.webview.protocol.teemo.TrackEventProtocol
import com.renvozo.webview.protocol.video.ClipVideoProtocol
import com.renvozo.webview.protocol.video.CompressVideoProtocol
import com.renvozo.webview.protocol.video.PreviewVideoProtocol
import com.renvozo.webview.protocol.video.SaveVideoProtocol
import com.renvozo.webview.protocol.video.VideoInfoProtocol
import web.bridge.sdk.protocol.BaseProtocol

/** The bridge's scheme and its built-in protocols, by host. */
object UrlChecker {

    /** The scheme of a page's bridge calls (the command name the account web view gives too). */
    const val SCHEME = "mtcommand"

    private val protocols: Map<String, (Activity, CommonWebView, Uri) -> BaseProtocol> = mapOf(
        "compressImage" to ::CompressImageProtocol,
        "showModal" to ::DialogProtocol,
        "directToShare" to ::DirectToShareProtocol,
        "getImageInfo" to ::ImageInfoProtocol,
        "saveImage" to ::SaveImageProtocol,
        "showShareBottomSheet" to ::ShowShareBottomSheetProtocol,
        "isSupported" to ::SupportProtocol,
        "switchDebug" to ::SwitchDebugProtocol,
        "showToast" to ::ToastProtocol,
        "hideToast" to ::ToastProtocol,
        "updateApp" to ::UpdateApp,
        "uploadFile" to ::UploadFileProtocol,
        "setSoftInputMode" to ::WindowSoftInputModeProtocol,
        "abortDownload" to ::AbortDownloadProtocol,
        "getStorageInfo" to ::GetStorageInfoProtocol,
        "getValue" to ::GetValueProtocol,
        "removeValue" to ::RemoveValueProtocol,
        "setValue" to ::SetValueProtocol,
        "navigateBack" to ::NavigateToBackProtocol,
        "navigatorProxy" to ::NavigatorProxyProtocol,
        "getABTestingCodes" to ::ABTestingCodesProtocol,
        "reportABTesting" to ::ReportABTestingProtocol,
        "trackEvent" to ::TrackEventProtocol,
        "clipVideo" to ::ClipVideoProtocol,
        "compressVideo" to ::CompressVideoProtocol,
        "previewVideo" to ::PreviewVideoProtocol,
        "saveVideo" to ::SaveVideoProtocol,
        "getVideoInfo" to ::VideoInfoProtocol,
        "accountLogin" to ::MTAccountLoginProtocol,
        "mtsubTop" to ::MTSubTopScript,
        "mtsubShowVipDialog" to ::MTSubShowVipDialogScript,
    )

    /**
     * True for null or empty text.
     */
    @JvmStatic
    fun isEmpty(value: String?): Boolean = value.isNullOrEmpty()

    /** The built-in protocol for a bridge call, or null when the host has none. */
    @JvmStatic
    fun createProtocol(activity: Activity, webView: CommonWebView, uri: Uri): BaseProtocol? {
        if (uri.scheme != SCHEME) return null
        // A link without a host, or whose host is not a key, gets null. A matching protocol is
        // only built here, not run.
        return protocols[uri.host]?.invoke(activity, webView, uri)
    }
}
