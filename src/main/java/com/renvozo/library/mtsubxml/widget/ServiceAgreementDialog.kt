/*
 * Shows the service agreement page in a WebView inside a themed dialog and sends exposure, agree
 * and close events to Analytics with the caller's customParams. show makes the window transparent
 * and shows the dialog before building the content. The close, row and agree clicks all go through
 * startDialogDismiss, which slides and fades the container for 300 ms and then calls dismiss on
 * the main scope. When agreed is set, dismiss skips the close event, and dismissing a showing
 * dialog ends with callback.onDismiss.
 */
package com.renvozo.library.mtsubxml.widget

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Bundle
import android.text.TextUtils
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.widget.RelativeLayout

import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.base.dialog.SecureDialog
import com.renvozo.webview.core.CommonWebView

import com.renvozo.library.mtsub.core.log.Analytics
import com.renvozo.library.mtsubxml.util.ResourceUtils
import com.renvozo.library.mtsubxml.util.StatusBarHelper
import lib.shared.webview.client.CommonWebViewClient
import vendor.subscription.sdk.internal.core.coroutine.CoroutineScopes

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ServiceAgreementDialog(
    private val activity: Activity,
    private val themeResId: Int,
    private val vipUrl: String,
    private val customParams: Map<String, String>,
    private val callback: ServiceAgreementCallback
) : SecureDialog(activity, themeResId) {

    interface ServiceAgreementCallback {
        fun onDismiss()
        fun onAgree()
    }

    private var agreed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun show() {
        setTransparentBackground()
        super.show()
        inflateContent()
    }

    override fun dismiss() {
        // This guard stops a second dismiss, for example when two clicks each schedule a delayed
        // dismiss, so the close event and onDismiss fire once for each showing dialog.
        if (!isShowing) return
        super.dismiss()
        if (!agreed) {
            // The map is copied so that adding click_type does not change customParams, which
            // later events reuse.
            val agreementParams = HashMap(customParams)
            agreementParams["click_type"] = "close"
            Analytics.logEvent("vip_halfwindow_agreement_pop_click", params = agreementParams)
        }
        callback.onDismiss()
    }

    /**
     * 加载窗口内容区域布局
     */
    fun inflateContent() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Cloning the inflater into a ContextThemeWrapper makes theme attributes in the inflated
        // layout resolve against themeResId.
        val contextWrapped = ContextThemeWrapper(context, themeResId)
        val inflaterWrapped: LayoutInflater = inflater.cloneInContext(contextWrapped)
        val dialogView = inflaterWrapped.inflate(R.layout.mtsub_vip__fragment_vip_sub_agreement, null)

        // 网页子视图
        val webView = dialogView.findViewById<CommonWebView>(R.id.mtsub_vip__ll_vip_sub_product_webview)
        webView.setBackgroundColor(
            ResourceUtils.getAttrColor(
                activity,
                R.attr.mtsub_color_backgroundPrimary
            )
        )

        Analytics.logEvent("vip_halfwindow_agreement_pop_exp", params = customParams)

        // 控制返回和关闭按钮的隐藏
        val ivClose: View = dialogView.findViewById(R.id.mtsub_vip__iv_vip_sub_close2)
        val ivBack = dialogView.findViewById<FontIconView>(R.id.mtsub_vip__iv_vip_sub_back)
        // The back button and the second close button are hidden while the WebView shows vipUrl
        // and reappear after it navigates elsewhere. The error callbacks recheck using the
        // WebView's current URL, not the URL of the failed request.
        webView.webViewClient = object : CommonWebViewClient() {
            // 当前页面为协议首页时隐藏返回和关闭按钮
            fun updateNavButtons(url: String?) {
                // TextUtils.equals treats two nulls as equal and treats null against a non-null
                // vipUrl as different, so a null page URL makes the buttons visible.
                val isVipUrl = TextUtils.equals(url, vipUrl)
                ivBack.visibility = if (isVipUrl) View.GONE else View.VISIBLE
                ivClose.visibility = if (isVipUrl) View.GONE else View.VISIBLE
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                updateNavButtons(url)
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
                updateNavButtons(view?.url)
            }

            override fun onReceivedHttpError(
                view: WebView?,
                request: WebResourceRequest?,
                errorResponse: WebResourceResponse?
            ) {
                super.onReceivedHttpError(view, request, errorResponse)
                updateNavButtons(view?.url)
            }

            override fun onReceivedSslError(
                view: WebView?,
                handler: SslErrorHandler?,
                error: SslError?
            ) {
                super.onReceivedSslError(view, handler, error)
                updateNavButtons(view?.url)
            }
        }
        webView.loadUrl(vipUrl)

        // 点击关闭按钮进行关闭
        dialogView.findViewById<FontIconView>(R.id.mtsub_vip__iv_vip_sub_close)
            .setOnClickListener { onCloseClick(dialogView, it) }

        // 点击返回按钮返回
        dialogView.findViewById<FontIconView>(R.id.mtsub_vip__iv_vip_sub_back)
            .setOnClickListener { onBackClick(webView, it) }

        // 点击整行列表关闭弹窗
        dialogView.findViewById<RelativeLayout>(R.id.mtsub_vip__ll_vip_sub_product_rll)
            .setOnClickListener { onProductRowClick(dialogView, it) }

        // 点击同意关闭弹窗
        dialogView.findViewById<MtSubGradientBackgroundLayout>(R.id.mtsub_vip__ll_vip_sub_product_submit)
            .setOnClickListener { onAgreeClick(dialogView, it) }

        // 状态栏处理
        val rlVipSubContainer = dialogView.findViewById<RelativeLayout>(R.id.mtsub_vip__ll_vip_sub_product_rl)
        StatusBarHelper.fitStatusBar(
            rootView = dialogView,
            headerView = rlVipSubContainer,
            scrollableContentView = rlVipSubContainer
        )
        // The dialog content is replaced with the newly inflated view, so each call to show builds
        // a new WebView and a new set of listeners.
        setContentView(dialogView)
    }

    /**
     * 设置窗口背景为透明色
     */
    fun setTransparentBackground() {
        window?.setBackgroundDrawableResource(android.R.color.transparent)
    }

    /**
     * 关闭按钮点击
     */
    private fun onCloseClick(dialogView: View, view: View?) {
        startDialogDismiss(dialogView)
    }

    /**
     * 返回按钮点击
     */
    private fun onBackClick(webView: CommonWebView, view: View?) {
        // This moves back through the WebView history, not out of the dialog. When the WebView
        // returns to vipUrl, onPageStarted hides this button again.
        webView.goBack()
    }

    /**
     * 整行列表点击
     */
    private fun onProductRowClick(dialogView: View, view: View?) {
        startDialogDismiss(dialogView)
    }

    /**
     * 同意按钮点击
     */
    private fun onAgreeClick(dialogView: View, it: View?) {
        callback.onAgree()
        // agreed is set before startDialogDismiss schedules dismiss, so the later dismiss logs no
        // close event on this path.
        agreed = true
        val agreementParams = HashMap(customParams)
        agreementParams["click_type"] = "agree"
        Analytics.logEvent("vip_halfwindow_agreement_pop_click", params = agreementParams)
        startDialogDismiss(dialogView)
    }

    /**
     * 播放消失动画后关闭弹窗
     */
    fun startDialogDismiss(dialogView: View) {
        val rlVipSubContainer: View = dialogView.findViewById(R.id.mtsub_vip__ll_vip_sub_product_rl)
        animateDismiss(rlVipSubContainer, rlVipSubContainer)
        // The 300 ms wait matches the animator duration, so the card finishes sliding out before
        // the window closes. dismiss is posted to the main scope because it acts on the dialog
        // window.
        CoroutineScopes.backgroundScope().launch {
            delay(300)
            CoroutineScopes.mainScope().launch {
                dismiss()
            }
        }
    }

    /**
     * 关闭弹窗动画
     */
    fun animateDismiss(maskBackground: View, dialogCard: View) {
        // 获取卡片高度
        val cardHeight = dialogCard.height.toFloat()

        // 创建关闭动画
        val dismissAnimator = ObjectAnimator.ofFloat(1f, 0f).apply {
            // The animation runs from 1 to 0. cardHeight is read once before it starts, so size
            // changes during the animation are not followed.
            addUpdateListener { animation ->
                applyDismissFrame(maskBackground, dialogCard, cardHeight, animation)
            }
            duration = 300 // 动画时长
        }
        dismissAnimator.start()
    }

    private fun applyDismissFrame(
        maskBackground: View,
        dialogCard: View,
        height: Float,
        animation: ValueAnimator
    ) {
        // Frames whose value is not a Float are skipped. For a 600 px card at value 0.25, the
        // container has alpha 0.25 and is moved 450 px down. At 0, it sits a full card height
        // below where it started.
        val value = animation.animatedValue as? Float ?: return
        maskBackground.alpha = value
        dialogCard.translationY = height * (1 - value)
    }
}
