/*
 * Shows a native toast when a web page makes a bridge call. execute first closes any toast still
 * being tracked. For the "showToast" host it asks the bridge to parse the page's parameters into
 * ToastData; any other host just gets an empty response. The parsed data first goes to a script
 * listener, which may take over. Otherwise an image, icon-font or text layout is built and shown
 * as a mask dialog or as a centred popup. The current toast is held weakly in a companion field
 * shared by all instances, so a new call replaces the old toast, and each toast closes itself
 * after its duration.
 */
package com.renvozo.webview.protocol

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.R
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.utils.UnProguard
import com.bumptech.glide.Glide
import f.i.h.r.d.DimenUtil
import web.bridge.sdk.protocol.BaseProtocol
import web.bridge.sdk.model.EvaluateCallback as ScriptCommand
import web.bridge.sdk.model.ProtocolResponse as ScriptResponse
import lib.shared.webview.util.ToastLogUtils
import java.lang.ref.WeakReference

/**
 * 客户端展示 Toast
 */
class ToastProtocol(
    activity: Activity, commonWebView: CommonWebView, protocol: Uri
) : BaseProtocol(activity, commonWebView, protocol) {

    /**
     * Both branches return true, so the call counts as handled whatever the host is. Closing the
     * tracked toast first keeps at most one toast visible, even when the new request turns out to
     * have an empty title.
     */
    override fun execute(): Boolean {
        dismissToast()
        if ("showToast" == protocolUri.host) {
            requestParams1(ToastDataCallback(ToastData::class.java))
        } else {
            webView?.mtCommandScriptListener?.onProtocolStart()
            evaluateJavascript(ScriptCommand(handlerCode, ScriptResponse()))
        }
        return true
    }

    /**
     * Receives the parameters that requestParams1 parsed into ToastData, then drives both the
     * display and the reply to the page.
     */
    inner class ToastDataCallback(
        c: Class<ToastData>
    ) : ModelCallback<ToastData>(c) {
        override fun onReceiveValue(model: ToastData) {
            val webView = this@ToastProtocol.webView ?: return

            // A null or empty title ends the call with no toast and no reply to the page.
            if (model.title.isNullOrEmpty()) {
                return
            }

            ToastLogUtils.d("showToast", "onReceiveValue: $model")

            // Only an explicit true from the listener skips native display; null (no listener) or
            // false falls through, and the page is answered in every case.
            val handled = webView.mtCommandScriptListener?.handleToast(model)
            if (handled != true) {
                // Image wins over icon, and icon wins over plain text; for example, a payload with
                // both image and icon gets the image layout.
                when {
                    !model.image.isNullOrEmpty() -> {
                        showImageToast(webView.context, model.image, model)
                    }
                    !model.icon.isNullOrEmpty() -> {
                        showIconToast(webView.context, model.icon, model)
                    }
                    else -> {
                        showTextToast(webView.context, model)
                    }
                }
            }

            // The reply sends the parsed model back to the page as its data.
            evaluateJavascript(ScriptCommand(
                handlerCode, ScriptResponse(data = model)
            ))
        }
    }

    /**
     * If the weak reference has already been cleared, nothing happens. While the referent is
     * alive, the field is cleared after the dismissal attempt, whatever the referent's type.
     */
    private fun dismissToast() {
        currentToast?.get()?.let { it ->
            when (it) {
                is DialogFragment -> {
                    // Allowing state loss lets the dialog close even after the activity has saved
                    // its state.
                    it.dismissAllowingStateLoss()
                }
                is PopupWindow -> {
                    // Exceptions from dismiss are ignored, for example when the popup's window is
                    // already gone.
                    try {
                        it.dismiss()
                    } catch (e: Exception) {
                    }
                }
                else -> {
                    // do nothing
                }
            }

            currentToast = null
        }
    }

    /**
     * The fragment closes itself through its own timer in onCreateView; here it is only shown
     * under the tag "showToast" and recorded as current.
     */
    private fun showDialogToast(activity: FragmentActivity, view: View, data: ToastData) {
        val showToast = ToastFragment(view, data)
        showToast.show(activity.supportFragmentManager, "showToast")
        currentToast = WeakReference(showToast)
    }

    private fun showPopupToast(activity: FragmentActivity, view: View, data: ToastData) {
        val webView = webView ?: return
        val popupWindow = PopupWindow(
            view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // A transparent background leaves only the inflated layout's own background visible.
        popupWindow.setBackgroundDrawable(ColorDrawable(0x00000000))
        currentToast = WeakReference(popupWindow)
        // Closes the toast if the activity is destroyed before the timer fires, then unregisters
        // itself.
        val lifecycleObserver = object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy() {
                this@ToastProtocol.dismissToast()
                activity.lifecycle.removeObserver(this)
            }
        }
        activity.lifecycle.addObserver(lifecycleObserver)
        // Timed close after duration milliseconds, 1500 by default. It dismisses this popup only
        // if it is still the one tracked in currentToast.
        view.postDelayed({
            if (currentToast?.get() === popupWindow) {
                dismissToast()
            }
            // Runs whether or not this popup was still current, so the observer never outlives the
            // timer.
            activity.lifecycle.removeObserver(lifecycleObserver)
        }, data.duration.toLong())
        // Anchor on the activity's content root if the web view is inside it
        var root: ViewGroup = webView as ViewGroup
        // If no ancestor has the id android.R.id.content, root stays the web view and the popup is
        // centred over it.
        var parent = webView.parent as ViewGroup?
        while (parent != null) {
            if (parent.id == android.R.id.content) {
                root = parent
                break
            }
            parent = parent.parent as ViewGroup?
        }
        // Gravity.CENTER with zero offsets places the popup in the middle of root's window.
        popupWindow.showAtLocation(root, Gravity.CENTER, 0, 0)
    }

    /**
     * The view is inflated without a parent because it becomes the content of a popup or dialog
     * rather than part of an existing layout.
     */
    @SuppressLint("InflateParams")
    private fun showTextToast(context: Context, data: ToastData) {
        val view = LayoutInflater.from(context).inflate(R.layout.webview_toast, null)
        // The title is measured with the TextView's text size. At 192dp or
        // wider, the multi-line background is used.
        val paint = Paint()
        paint.textSize = view.findViewById<TextView>(R.id.tv_content).textSize
        val width = paint.measureText(data.title)
        // Both sides are in pixels; for example, with a threshold of 576 px a title measuring 600
        // px gets the multi-line background and one measuring 400 px gets the single-line one.
        if (width >= WEBVIEW_ANDROID_VALUE_SINGLE_LINE_MAX_WIDTH) {
            view.setBackgroundResource(R.drawable.web_view_toast_mutil_line_bg)
        } else {
            view.setBackgroundResource(R.drawable.web_view_toast_bg)
        }
        view.findViewById<TextView>(R.id.tv_content).text = data.title

        // The view is already built, so with no activity or a non-FragmentActivity it is dropped
        // and nothing shows, though the page still gets its reply.
        val activity = activity ?: return
        if (activity !is FragmentActivity) {
            return
        }

        if (data.mask) {
            showDialogToast(activity, view, data)
        } else {
            showPopupToast(activity, view, data)
        }
    }

    @SuppressLint("InflateParams")
    private fun showIconToast(context: Context, iconValue: String?, data: ToastData) {
        val view = LayoutInflater.from(context).inflate(R.layout.webvew_toast_with_icon, null)
        val icon = view.findViewById<TextView>(R.id.tv_icon)
        // The typeface is loaded from app assets on every call, and the icon string is drawn as
        // glyphs of that font.
        val typeface = Typeface.createFromAsset(context.assets, "fonts/webview_icomoon.ttf")
        icon.typeface = typeface
        icon.text = iconValue
        val layoutParams = icon.layoutParams as ViewGroup.MarginLayoutParams
        // The icon's top margin is set to the font's descent in pixels, measured with the icon's
        // own text size and typeface.
        layoutParams.topMargin = measureDescent(icon.textSize, typeface)
        view.findViewById<TextView>(R.id.tv_content).text = data.title

        val activity = activity ?: return
        if (activity !is FragmentActivity) {
            return
        }

        if (data.mask) {
            showDialogToast(activity, view, data)
        } else {
            showPopupToast(activity, view, data)
        }
    }

    @SuppressLint("InflateParams")
    private fun showImageToast(context: Context, image: String?, data: ToastData) {
        val view = LayoutInflater.from(context).inflate(R.layout.webvew_toast_with_image, null)
        val iconView = view.findViewById<ImageView>(R.id.iv_icon)
        // Glide loads the image asynchronously, so the toast can appear before the image arrives.
        Glide.with(iconView).load(image).into(iconView)
        view.findViewById<TextView>(R.id.tv_content).text = data.title

        val activity = activity ?: return
        if (activity !is FragmentActivity) {
            return
        }

        if (data.mask) {
            showDialogToast(activity, view, data)
        } else {
            showPopupToast(activity, view, data)
        }
    }

    /**
     * toInt truncates toward zero, so a descent of 5.8f gives a margin of 5.
     */
    private fun measureDescent(size: Float, typeface: Typeface): Int {
        val paint = Paint()
        paint.typeface = typeface
        paint.textSize = size
        return paint.fontMetrics.descent.toInt()
    }

    override fun isNeedProcessInterval(): Boolean {
        return false
    }

    /**
     * Keys are mapped through Gson's SerializedName. Every layout shows title, image or icon
     * selects the layout, and duration and mask decide how long the toast stays and in which
     * container.
     */
    class ToastData : UnProguard {
        /**
         * 标题
         */
        @SerializedName("title")
        var title: String? = ""

        /**
         * ICON 的 Unicode
         */
        @SerializedName("icon")
        var icon: String? = ""

        /**
         * 图片地址
         */
        @SerializedName("image")
        var image: String? = ""

        /**
         * 展示时长
         */
        @SerializedName("duration")
        var duration: Int = 1500

        /**
         * 是否展示蒙层
         */
        @SerializedName("mask")
        var mask: Boolean = false

        override fun toString(): String {
            return "ToastData(title=$title, icon=$icon, image=$image, duration=$duration, mask=$mask)"
        }
    }

    /**
     * Both parameters default to null so the fragment can be created with no arguments; a null
     * view closes the dialog at once, and a null data falls back to 1500 ms.
     */
    class ToastFragment(val contentView: View? = null, val data: ToastData? = null) :
        DialogFragment() {

        override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
        ): View? {
            if (contentView == null) {
                dismissAllowingStateLoss()
            } else {
                contentView.postDelayed({
                    dismissAllowingStateLoss()
                }, data?.duration?.toLong() ?: 1500L)
            }

            return contentView
        }

        /**
         * Window settings are applied in onStart, when the dialog window exists: the dialog cannot
         * be cancelled by back or outside touch, and it has a transparent background, no dim,
         * wrap-content size and a centred position.
         */
        override fun onStart() {
            super.onStart()
            isCancelable = false
            dialog?.setCanceledOnTouchOutside(false)
            dialog?.window?.let {
                it.setBackgroundDrawable(ColorDrawable(0x00000000))
                it.attributes.width = ViewGroup.LayoutParams.WRAP_CONTENT
                it.attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
                it.attributes.dimAmount = 0.0F
                it.attributes.gravity = Gravity.CENTER
                // Assigning the edited attributes object back is what pushes the new values to the
                // window.
                it.attributes = it.attributes
            }
        }
    }

    companion object {
        /**
         * Shared by every ToastProtocol instance in the process; the weak reference does not keep
         * a closed dialog or popup alive.
         */
        private var currentToast: WeakReference<Any>? = null

        /**
         * 192dp is converted to pixels once, when the companion is initialised, to compare with
         * the pixel width from Paint.measureText.
         */
        private val WEBVIEW_ANDROID_VALUE_SINGLE_LINE_MAX_WIDTH =
            DimenUtil.dpToPx(192f)
    }
}
