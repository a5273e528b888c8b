/*
 * Supplies the default native side of web view commands: it builds pick and capture intents for
 * images, video and mixed media, and runs the camera permission flow. It also names files under
 * DCIM, shows the update dialog, and stores privacy flags in shared preferences; the sharing
 * methods are stubs. Capture methods first request CAMERA through the web view's listener. When it
 * is granted, they build an intent that writes to a cache file exposed as a provider Uri and pass
 * that intent to the caller's block. When it is denied, they show PermissionDeniedFragment and
 * pass nulls. Every pick method goes through createPickIntent, which uses supportsPhotoPicker to
 * choose the picker. Results travel only through the block callbacks, and the caller launches the
 * returned intents.
 */
package com.renvozo.webview.listener

import android.Manifest.permission
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.ext.SdkExtensions
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.renvozo.webview.constants.ShareChannel
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.core.FileCacheManager
import com.renvozo.webview.fragment.PermissionDeniedFragment
import com.renvozo.webview.fragment.RequestPermissionDialogFragment
import com.renvozo.webview.protocol.ChooseImageParams
import com.renvozo.webview.protocol.ShareEntity
import com.renvozo.webview.protocol.UpdateApp
import com.renvozo.webview.protocol.exception.ProtocolException
import com.renvozo.webview.protocol.media.ChooseMediaProtocol
import com.renvozo.webview.protocol.video.ChooseVideoProtocol
import lib.shared.webview.permission.PermissionRequest
import lib.shared.webview.util.ProviderAuthorityHolder
import lib.shared.webview.util.ToastLogUtils
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale
import network.HttpEntry as x

interface MTAppCommandScriptListener {

    /**
     * Implementations override this to report offline mode; by default it never does.
     */
    fun isOfflineMode(): Boolean {
        return false
    }

    fun createPickIntent(mimeType: String?, maxCount: Int): Intent {
        val pickImagesSupports = supportsPhotoPicker()
        return if (pickImagesSupports) {
            Intent(MediaStore.ACTION_PICK_IMAGES)
                .apply {
                    type = mimeType
                    // The max extra is added only for multi-select, so single selection keeps the
                    // photo picker's default single-pick mode.
                    if (maxCount > 1) {
                        putExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, maxCount)
                    }
                }
        } else {
            Intent(Intent.ACTION_GET_CONTENT).apply {
                type = mimeType
                // The flag is always written, so a maxCount of 1 or less explicitly sets false.
                putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxCount > 1)

                // 如果 mimeType 是 null 说明包含图片和视频
                if (type == null) {
                    // type alone can hold only one pattern, so the catch-all type plus
                    // EXTRA_MIME_TYPES limits GET_CONTENT to images and videos together.
                    type = "*/*"
                    putExtra(
                        Intent.EXTRA_MIME_TYPES,
                        arrayOf("image/*", "video/*")
                    )
                }
            }
        }
    }

    //拍照
    fun takePhoto(
        activity: FragmentActivity,
        commonWebView: CommonWebView,
        chooseImageParams: ChooseImageParams,
        block: (Intent?, Uri?) -> Unit
    ) {
        // Only the first result is checked; CAMERA is the only permission requested, so that entry
        // is its outcome.
        val callback = object : RequestPermissionDialogFragment.PermissionCallback {
            override fun onFinished(permissions: List<PermissionRequest>, grantResults: IntArray) {

                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    val captureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    // The cache file path is made before capture. The camera app writes the photo
                    // through the Uri, so block gets the Uri rather than image data.
                    val imageFilePath = FileCacheManager.createImageCachePath(commonWebView)
                    val imageFileUri: Uri = ProviderAuthorityHolder.getUriForFile(commonWebView, File(imageFilePath))

                    // Camera apps differ in which key they read for the front lens, so every known
                    // variant is set at once.
                    if (chooseImageParams.frontCamera) {
                        captureIntent.putExtra("com.google.assistant.extra.USE_FRONT_CAMERA", true)
                        captureIntent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true)
                        captureIntent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1)
                        captureIntent.putExtra("android.intent.extras.CAMERA_FACING", 1)
                        captureIntent.putExtra("camerafacing", "front")
                        captureIntent.putExtra("previous_mode", "front")
                    }

                    captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri)
                    // These grants let the camera app write into the provider Uri, which it could
                    // not do otherwise.
                    captureIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION

                    block(captureIntent, imageFileUri)

                } else {
                    // 权限被拒绝
                    PermissionDeniedFragment(permission.CAMERA)
                        .show(activity.supportFragmentManager, "PermissionDeniedFragment")
                    // Nulls tell the caller to finish the request without a result.
                    block(null, null)
                }
            }
        }

        val requiredPermissions = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            commonWebView.createPermissionRequests(arrayOf(permission.CAMERA))
        } else {
            commonWebView.createPermissionRequests(arrayOf(permission.CAMERA))
        }

        // The request goes through the listener held by the web view, and the callback above
        // receives the outcome.
        commonWebView.mtCommandScriptListener.requestPermissions(activity, requiredPermissions, callback)
    }

    // 从相册选取图片
    fun pickImages(
        activity: FragmentActivity,
        webView: CommonWebView,
        imageParams: ChooseImageParams,
        block: (Intent?, List<Uri>?) -> Unit
    ) {
        // Returns the intent synchronously with no Uris; the caller launches it and reads the
        // picked Uris from the result.
        block(createPickIntent("image/*", imageParams.maxCount), null)
    }

    // 录像
    fun captureVideo(
        activity: FragmentActivity,
        webView: CommonWebView,
        chooseVideoParams: ChooseVideoProtocol.VideoChooserParams,
        block: (videoFile: Intent?, filePath: String?, imageUri: Uri?) -> Unit
    ) {

        val requiredPermissions = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            webView.createPermissionRequests(
                arrayOf(
                    permission.CAMERA
                )
            )
        } else {
            webView.createPermissionRequests(
                arrayOf(
                    permission.CAMERA
                )
            )
        }

        webView.mtCommandScriptListener.requestPermissions(activity, requiredPermissions, object : RequestPermissionDialogFragment.PermissionCallback {
            override fun onFinished(permissions: List<PermissionRequest>, grantResults: IntArray) {

                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    val captureIntent = Intent(MediaStore.ACTION_VIDEO_CAPTURE).apply {
                        // In MediaStore, a quality of 1 means high quality and 0 means low.
                        putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1)
                        // EXTRA_DURATION_LIMIT is measured in seconds.
                        putExtra(MediaStore.EXTRA_DURATION_LIMIT, chooseVideoParams.maxDuration)

                        if (chooseVideoParams.frontCamera) {
                            putExtra("com.google.assistant.extra.USE_FRONT_CAMERA", true)
                            putExtra("android.intent.extra.USE_FRONT_CAMERA", true)
                            putExtra("android.intent.extras.LENS_FACING_FRONT", 1)
                            putExtra("android.intent.extras.CAMERA_FACING", 1)
                            putExtra("camerafacing", "front")
                            putExtra("previous_mode", "front")
                        }
                    }

                    // Unlike takePhoto, the caller also receives the raw path, so it can read the
                    // file after recording.
                    val videoFilePath = FileCacheManager.createVideoCachePath(webView)
                    val videoFileUri: Uri = ProviderAuthorityHolder.getUriForFile(webView, File(videoFilePath))
                    captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, videoFileUri)
                    captureIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION

                    block(captureIntent, videoFilePath, videoFileUri)

                } else {
                    // 权限被拒绝
                    PermissionDeniedFragment(permission.CAMERA)
                        .show(activity.supportFragmentManager, "PermissionDeniedFragment")
                    block(null, null, null)
                }
            }
        })
    }

    // 选择视频
    fun pickVideos(
        activity: FragmentActivity,
        webView: CommonWebView,
        chooseVideoParams: ChooseVideoProtocol.VideoChooserParams,
        block: (Intent?, List<Uri>?) -> Unit
    ) {
        // Same flow as pickImages, restricted to video.
        block(createPickIntent("video/*", chooseVideoParams.maxCount), null)
    }

    // 检查 photo-picker 版本是否支持
    @SuppressLint("ClassVerificationFailure", "NewApi")
    fun supportsPhotoPicker(): Boolean {
        // The photo picker is built in from API 33. On API 30–32 it is present only when the R SDK
        // extension is at least 2; the short-circuit ensures getExtensionVersion runs only on API
        // 30 and above, which is why the lint warning is suppressed.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ||
                (
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.R &&
                                SdkExtensions.getExtensionVersion(Build.VERSION_CODES.R) >= 2
                )
    }

    /**
     * By default no command requires login.
     */
    fun isLoginRequired(): Boolean {
        return false
    }

    fun getNamespace(): String? {
        return ""
    }

    fun isGmsIntent(intent: Intent): Boolean {
        // True only when the intent explicitly targets the GMS package; an implicit intent with no
        // package gives false.
        return "com.google.android.gms" == intent.`package`
    }

    /**
     * Abstract, so every implementation must map permission names to its own request list.
     */
    fun resolvePermissions(permissions: Array<String>): List<x>

    fun isEmptyPackageName(context: Context): Boolean {
        return "" == context.packageName
    }

    /**
     * Abstract; every implementation supplies its own prefix.
     */
    fun getFileNamePrefix(): String

    /**
     * Builds a relative path, for example "video/mp4" gives DCIM/<app
     * name>/<yyyy_MM_dd_HH_mm_ss>.mp4. Timestamps are to the second, so two calls within one
     * second return the same path.
     */
    fun createFilePath(context: Context, prefix: String?, mimeType: String): String {
        val format = SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.getDefault())
        val dateName = format.format(Date())
        val extension =
            MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType) ?: run {
                ""
            }
        return "${Environment.DIRECTORY_DCIM}${File.separator}${
            ToastLogUtils.getAppName(context)
        }${File.separator}${dateName}.${extension}"
    }

    /**
     * Like createFilePath, but adds an IMG_ prefix and falls back to jpg. For example, "image/png"
     * gives DCIM/<app name>/IMG_<timestamp>.png.
     */
    fun createImagePath(context: Context, prefix: String?, mimeType: String): String {
        val format = SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.getDefault())
        val dateName = format.format(Date())
        val extension =
            MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType) ?: run { "jpg" }
        val photoName = "IMG_$dateName.$extension"
        return "${Environment.DIRECTORY_DCIM}${File.separator}${
            ToastLogUtils.getAppName(context)
        }${File.separator}$photoName"
    }

    fun captureMedia(
        activity: FragmentActivity,
        commonWebView: CommonWebView,
        mediaChooserParams: ChooseMediaProtocol.MediaChooserParams,
        block: (Intent?, Intent?) -> Unit
    ) {
        // By default this command is rejected with ProtocolException 403; implementations that
        // support it must override the method.
        throw ProtocolException(403, "not support")
    }

    fun pickMedia(
        activity: FragmentActivity,
        commonWebView: CommonWebView,
        mediaChooserParams: ChooseMediaProtocol.MediaChooserParams,
        block: (Intent?, Intent?) -> Unit
    ) {
        // A null mimeType makes createPickIntent offer images and videos together.
        block(createPickIntent(null, mediaChooserParams.maxCount), null)
    }

    fun updateApp(activity: FragmentActivity, block: (Boolean?) -> Unit) {
        // launchWhenResumed postpones the dialog until the activity is resumed, but block(true)
        // below runs at once, before the dialog appears.
        activity.lifecycleScope
            .launchWhenResumed { UpdateApp.UpdateDialogFragment().show(activity.supportFragmentManager, "UpdateDialogFragment") }
        block(true)
    }

    fun getShareChannels(): List<ShareChannel> {
        // With no channels listed by default, callers have nothing to share to unless an
        // implementation overrides this.
        return emptyList<ShareChannel>()
    }

    fun shareWithChannels(
        activity: FragmentActivity,
        shareEntity: ShareEntity,
        force: Boolean,
        channels: List<ShareChannel>,
        block: (jsonString: String?) -> Unit
    ) {
        // Rejected with 403 unless overridden.
        throw ProtocolException(403, "not support")
    }

    fun share(
        activity: FragmentActivity,
        shareEntity: ShareEntity,
        channel: ShareChannel,
        block: (Boolean?) -> Unit
    ) {
        // Rejected with 403 unless overridden.
        throw ProtocolException(403, "not support")
    }

    fun isPrivacyAccepted(context: Context, privacyType: String): Boolean {
        // Each privacyType is its own boolean key, and a key that was never set reads as not
        // accepted.
        return context.getSharedPreferences("", Context.MODE_PRIVATE).getBoolean(privacyType, false)
    }

    fun setPrivacyAccepted(context: Context, privacyType: String, value: Boolean) {
        // apply writes asynchronously, so an immediate isPrivacyAccepted call still sees the new
        // value from the in-memory preferences.
        context.getSharedPreferences("", Context.MODE_PRIVATE).edit().putBoolean(privacyType, value)
            .apply()
    }

    fun getExtraParams(): HashMap<String, Any>? {
        // Null means no extra parameters are supplied.
        return null
    }
}
