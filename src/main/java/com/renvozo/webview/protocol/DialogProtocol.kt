/*
 * Shows a confirm dialog that page script asks for and reports back how it was closed. execute
 * hands a DialogDataCallback to requestParams1. When the parsed DialogData arrives, the web view's
 * mtCommandScriptListener may intercept it, getting this protocol as the DialogResultHandler.
 * Otherwise a CommonDialogFragment is shown. The fragment calls sendDialogResult with true on a
 * confirm click, and with false on a cancel click or on any other teardown through onDestroyView.
 * The callbackPending flag keeps a button click from also sending a cancel when the view is
 * destroyed.
 */
package com.renvozo.webview.protocol

import android.app.Activity
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

import com.google.gson.annotations.SerializedName
import com.renvozo.webview.R
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.utils.UnProguard

import lib.shared.webview.listener.MTCommandScriptListener as CommandScriptListener
import web.bridge.sdk.model.ProtocolResponse as CommandResult
import web.bridge.sdk.model.EvaluateCallback as HandlerCall
import web.bridge.sdk.protocol.BaseProtocol

class DialogProtocol(activity: Activity, commonWebView: CommonWebView, protocol: Uri) :
    BaseProtocol(activity, commonWebView, protocol), CommandScriptListener.DialogResultHandler {

    /**
     * data and protocol are nullable so the no-arg constructor below can exist.
     */
    class CommonDialogFragment(val data: DialogData?, val protocol: DialogProtocol?) :
        DialogFragment() {

        /**
         * The framework rebuilds fragments through a no-arg constructor, so a rebuilt dialog has
         * no data and closes itself in onCreateView.
         */
        constructor() : this(null, null)

        /**
         * 确认按钮回调只会在用户真正点击了确认按钮后才触发，点击空白处无任何表现
         *
         * 其他情形，如点击了返回键、点击了取消按钮或其他 Dialog 相关的方式关闭，都不触发确认回调
         */
        private var callbackPending = true

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View? {
            // With no data nothing can be reported: sendCancelResult skips null data, so teardown
            // sends no result.
            if (data == null) {
                // 未正常设置 data 对象，正常流程下不会进入这种情况
                dismissAllowingStateLoss()
                return null
            }
            // The layout is chosen by showCancel, so a layout without tv_cancel is handled by the
            // nullable lookup below.
            val view = if (data.showCancel) {
                inflater.inflate(R.layout.webview_confirm_dialog, container, false)
            } else {
                inflater.inflate(R.layout.webview_single_confirm_dialog, container, false)
            }
            // 标题
            view.findViewById<TextView>(R.id.tv_title).text = data.title
            // 内容
            view.findViewById<TextView>(R.id.tv_content).text = data.content
            // 确认按钮
            val confirmTv = view.findViewById<TextView>(R.id.tv_confirm)
            // An empty confirmText keeps whatever text the layout defines.
            if (data.confirmText.isNotEmpty()) {
                confirmTv.text = data.confirmText
            }
            (ContextCompat.getDrawable(
                confirmTv.context, R.drawable.web_view_dialog_confirm_bg
            ) as? GradientDrawable)?.let {
                // This block runs only when the drawable is a GradientDrawable. An unparsable
                // confirmBgColor keeps the drawable's own color, but the drawable is still applied
                // as the background.
                parseColorOrNull(data.confirmBgColor)?.let { color -> it.setColor(color) }
                confirmTv.background = it
            }
            parseColorOrNull(data.confirmColor)?.let { confirmTv.setTextColor(it) }
            confirmTv.setOnClickListener { onConfirmClick(it) }
            // 取消按钮
            val cancelTv: TextView? = view.findViewById(R.id.tv_cancel)
            // findViewById returns null when the inflated layout has no tv_cancel, and then all
            // cancel styling and the cancel listener are skipped.
            if (cancelTv != null) {
                if (data.cancelText.isNotEmpty()) {
                    cancelTv.text = data.cancelText
                }
                parseColorOrNull(data.cancelColor)?.let { cancelTv.setTextColor(it) }
                (ContextCompat.getDrawable(
                    cancelTv.context, R.drawable.web_view_dialog_cancel_bg
                ) as? GradientDrawable)?.let {
                    parseColorOrNull(data.cancelBgColor)?.let { color -> it.setColor(color) }
                    cancelTv.background = it
                }
                cancelTv.setOnClickListener { onCancelClick(it) }
            }
            // 点击 mask 可关闭
            dialog?.setCanceledOnTouchOutside(data.maskClosable)
            // 响应系统返回键
            isCancelable = data.back
            return view
        }

        /**
         * data is non-null here because listeners are attached only after the null check. The flag
         * is cleared before dismissing so onDestroyView does not send a second, cancel result.
         */
        private fun onConfirmClick(v: View) {
            protocol?.sendDialogResult(data!!, true)
            callbackPending = false
            dismissAllowingStateLoss()
        }

        private fun onCancelClick(v: View) {
            sendCancelResult()
            callbackPending = false
            dismissAllowingStateLoss()
        }

        /**
         * Every close path other than the two buttons reaches here with callbackPending true and
         * is reported as a cancel. That includes the back key, an outside touch and host teardown.
         */
        override fun onDestroyView() {
            if (callbackPending) {
                sendCancelResult()
            }
            super.onDestroyView()
        }

        /**
         * 通过系统点击返回键或点击取消按钮关闭弹窗，触发取消回调
         */
        private fun sendCancelResult() {
            data?.let {
                protocol?.sendDialogResult(it, false)
            }
        }

        /**
         * Any RuntimeException from Color.parseColor, for example for an unknown color string,
         * gives null, so callers leave the existing color unchanged.
         */
        private fun parseColorOrNull(color: String?): Int? {
            return try {
                Color.parseColor(color)
            } catch (e: RuntimeException) {
                null
            }
        }

        override fun onStart() {
            super.onStart()

            // Runs after super.onStart, so it adjusts the attributes of the dialog's window each
            // time the fragment starts.
            dialog?.window?.let { window ->
                val params = window.attributes

                data?.let {
                    // 弹框宽度，取屏幕宽度的 280/360
                    val screenWidth = Resources.getSystem().displayMetrics.widthPixels
                    // Multiplying before dividing keeps integer precision, e.g. 1080 px gives
                    // 1080*280/360 = 840 px. The width comes from the system display metrics, not
                    // from the activity's window.
                    params.width = screenWidth * 280 / 360
                    // 弹框背景色
                    if (!it.mask) {
                        params.dimAmount = 0.0f
                    } else {
                        parseColorOrNull(it.maskColor)?.let { color ->
                            val alpha = Color.alpha(color)
                            // Only the alpha of maskColor is used, since dimAmount is one float.
                            // The default "#2D000000" has alpha 0x2D = 45, giving 45/255 ≈ 0.18.
                            // An unparsable color leaves the window's default dim.
                            params.dimAmount = alpha.toFloat() / 0xff
                        }
                    }
                    // 弹框背景透明
                    window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                }

                // Writing attributes back applies the width and dim changes. The transparent
                // background lets the layout's own shape show.
                window.attributes = params
            }
        }
    }

    /**
     * Returns true at once; the dialog appears only when the callback receives the parsed
     * parameters.
     */
    override fun execute(): Boolean {
        requestParams1(DialogDataCallback())
        return true
    }

    inner class DialogDataCallback : BaseProtocol.ParamsCallback<DialogData>(DialogData::class.java) {
        override fun onReceiveValue(model: DialogData) {
            // With no activity, or one that is not a FragmentActivity, no dialog is shown and the
            // page gets no result.
            val activityRef = activity ?: return
            if (activityRef !is FragmentActivity) {
                return
            }
            // A null webView or listener makes this comparison false, so the built-in fragment is
            // used. An intercepting listener receives this protocol so it can call
            // sendDialogResult itself.
            if (webView?.mtCommandScriptListener?.interceptDialog(model, this@DialogProtocol) == true) {
                // 拦截自定义弹窗
                return
            }
            CommonDialogFragment(model, this@DialogProtocol)
                .show(activityRef.supportFragmentManager, "showModal")
        }
    }

    /**
     * 弹框接口的数据
     */
    class DialogData : UnProguard {
        // 标题
        @SerializedName("title")
        var title: String = ""

        // 内容
        @SerializedName("content")
        var content: String = ""

        // 是否显示取消按钮
        @SerializedName("showCancel")
        var showCancel: Boolean = true

        // 取消按钮的文字
        @SerializedName("cancelText")
        var cancelText: String = ""

        // 取消按钮的文字颜色
        @SerializedName("cancelColor")
        var cancelColor: String = "#000000"

        // 取消按钮的背景色
        @SerializedName("cancelBgColor")
        var cancelBgColor: String = "#F7F7F8"

        // 确定按钮的文字
        @SerializedName("confirmText")
        var confirmText: String = ""

        // 确定按钮的文字颜色
        @SerializedName("confirmColor")
        var confirmColor: String = "#576B95"

        // 确定按钮的背景色
        @SerializedName("confirmBgColor")
        var confirmBgColor: String = "#FD3960"

        // 显示蒙层
        @SerializedName("mask")
        var mask: Boolean = true

        // 点击mask 是否关闭弹框，默认 true
        @SerializedName("maskClosable")
        var maskClosable: Boolean = true

        /**
         * ARGB string. onStart reads only its alpha, as the dim amount.
         */
        @SerializedName("maskColor")
        var maskColor: String = "#2D000000"

        // 是否响应系统的返回键，值为 false 时，点击返回键无效果；为 true 时，点击返回键可关闭弹框
        @SerializedName("back")
        var back: Boolean = true
    }

    /**
     * Echoes the request DialogData back as result data. The extra flags are always opposite, e.g.
     * confirm true gives cancel false.
     */
    override fun sendDialogResult(data: DialogData, confirm: Boolean) {
        val extraResult = if (confirm) {
            mapOf("confirm" to true, "cancel" to false)
        } else {
            mapOf("confirm" to false, "cancel" to true)
        }
        evaluateJavascript(
            HandlerCall(
                handlerCode = handlerCode,
                result = CommandResult(data = data),
                extra = extraResult
            )
        )
    }

    /**
     * Returns false, unlike DirectToShareProtocol.
     */
    override fun isNeedProcessInterval(): Boolean {
        return false
    }
}
