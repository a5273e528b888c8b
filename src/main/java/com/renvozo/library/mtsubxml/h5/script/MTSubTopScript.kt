/*
 * Handles web page requests to restore Google Play entitlements, to open the redeem-code screen,
 * and to pass contact, terms, membership-agreement and privacy clicks to the host callback. The
 * entry path matches the dialog script: `execute` requests parameters as `Model`,
 * `TopModelReceiver` forwards them to `dispatchModel`, a window config is resolved, and the type
 * string picks a handler. Recover chains two requests, `checkGIDRightTransfer` then
 * `transferGIDRight`. Both requests share one `loadingDialog` field, so only one loading dialog
 * shows across them. Each error kind gets its own toast, and failures reply to the page with the
 * error message. Link types call the host callback and reply at once.
 */
package com.renvozo.library.mtsubxml.h5.script

import android.app.Activity
import android.net.Uri
import androidx.annotation.StringRes
import androidx.fragment.app.FragmentActivity
import com.renvozo.library.mtsubxml.MTSubXml
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.api.VipSubApiHelper
import com.renvozo.library.mtsubxml.config.MTSubWindowConfigForServe
import com.renvozo.library.mtsubxml.ui.VipSubLoadingDialog
import com.renvozo.library.mtsubxml.ui.VipSubRedeemCodeActivity
import com.renvozo.library.mtsubxml.ui.VipSubToastDialog
import com.renvozo.library.mtsubxml.util.AccountsBaseUtil
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.utils.UnProguard
import org.json.JSONObject
import com.renvozo.library.mtsub.core.config.LocaleHelper
import vendor.subscription.sdk.internal.data.ErrorResult
import vendor.subscription.sdk.internal.data.CommonData
import vendor.library.subscribe.ui.callback.SubRequestCallback
import vendor.library.subscribe.ui.callback.error.isCommonFailed
import vendor.library.subscribe.ui.callback.error.isUnlogin
import vendor.library.subscribe.ui.callback.error.isRebuyFailed
import com.renvozo.library.mtsubxml.util.ResourceUtils
import vendor.library.subscribe.support.util.ServeConfigHelper
import lib.shared.webview.listener.CommandScriptHandler
import web.bridge.sdk.model.EvaluateCallback as CommonWebResult
import web.bridge.sdk.model.ProtocolResponse as WebResultData
import web.bridge.sdk.protocol.BaseProtocol

class MTSubTopScript(
    activity: Activity, webView: CommonWebView, protocolUri: Uri
) : BaseProtocol(activity, webView, protocolUri) {

    /**
     * Shared by both Recover requests. A non-null value means a loading dialog is showing, and
     * `dismissLoadingDialog` resets it to null so the next show builds a new one.
     */
    private var loadingDialog: VipSubLoadingDialog? = null
    /**
     * Holds only the most recent toast dialog and is replaced on every toast.
     */
    private var toastDialog: VipSubToastDialog? = null

    // 兑换码兑换
    private val exchangeType = "Exchange"

    //恢复权益
    private val recoverType = "Recover"

    //#服务条款
    private val serviceTermsType = "ServiceTerms"

    //#联系我们
    private val contactUsType = "ContactUs"

    // #会员服务协议
    private val membershipAgreementType = "MembershipAgreement"

    // #隐私权政策
    private val privacyPolicyType = "PrivacyPolicy"

    override fun isNeedProcessInterval(): Boolean = true

    override fun execute(): Boolean {
        requestParams(TopModelReceiver(Model::class.java))
        return true
    }

    /**
     * A missing config or an unknown type returns without any reply to the page.
     */
    fun dispatchModel(model: Model) {
        val serve: MTSubWindowConfigForServe? =
            ServeConfigHelper.getServeConfig(model.scene, model.appId, null, null, "1")
        if (serve == null) {
            return
        }
        when (model.type) {
            recoverType -> {
                handleRecover(model, serve)
            }
            exchangeType -> {
                handleExchange(serve)
            }
            contactUsType -> {
                handleContactUs(model, serve)
            }
            serviceTermsType -> {
                handleServiceTerms(model, serve)
            }
            membershipAgreementType -> {
                handleMembershipAgreement(model, serve)
            }
            privacyPolicyType -> {
                handlePrivacyPolicy(model, serve)
            }
        }
    }

    private fun handleRecover(model: Model, serve: MTSubWindowConfigForServe) {
        // Recover runs only on the Google Play channel. On other channels it returns with no
        // reply.
        if (!LocaleHelper.isGooglePlayChannel()) return
        // The start callback shows the loading dialog. On success the returned string goes to
        // `verifyPurchase`, which may start the second request while the dialog is still up.
        VipSubApiHelper.checkGIDRightTransfer(
            serve.appId,
            object : SubRequestCallback<String> {
                override fun onSubRequestStart() {
                    showLoadingDialog(serve)
                }

                // The loading dialog is not dismissed here. The transfer request's start call
                // finds it already set, so the same dialog stays up through both steps.
                override fun onSubRequestSuccess(data: String) {
                    verifyPurchase(data, serve.vipWindowCallback, model, serve)
                }

                override fun onSubRequestFailed(error: ErrorResult) {
                    dismissLoadingDialog()
                    // The checks run in order and the first match picks the toast. Any error that
                    // is neither common-failed nor unlogin gets the network-error text.
                    if (isCommonFailed(error)) {
                        showToastResource(
                            R.string.mtsub_vip__dialog_vip_sub_google_play_common_failed, serve
                        )
                    } else if (isUnlogin(error)) {
                        showToastResource(
                            R.string.mtsub_vip__dialog_vip_sub_google_play_unlogin, serve
                        )
                    } else {
                        showToastResource(R.string.mtsub_vip__vip_sub_network_error, serve)
                    }
                    // The failure reply uses the same code 0 as a success. Only the error message
                    // in the second field tells the page that the request failed.
                    val result = CommonWebResult(
                        handlerCode,
                        WebResultData(
                            0, error.message, model
                        ),
                        JSONObject()
                    )
                    evaluateJavascript(result)
                }
            })
    }

    private fun handleExchange(serve: MTSubWindowConfigForServe) {
        // Exchange is the reverse of Recover: it runs only off the Google Play channel.
        if (LocaleHelper.isGooglePlayChannel()) return
        // A logged-out user is sent to login first, and the redeem screen opens only from
        // `onLoginSuccess`. A logged-in user gets the screen at once. Neither path replies to the
        // page.
        AccountsBaseUtil.isLogin().let {
            if (it == false) {
                AccountsBaseUtil.login(activity as FragmentActivity, object : AccountsBaseUtil.OnLoginCallback() {
                    override fun onLoginSuccess() {
                        // Keeps whatever the base callback does on success before opening the
                        // screen.
                        super.onLoginSuccess()
                        showRedeemCodeDialog(serve)
                    }
                })
            } else {
                showRedeemCodeDialog(serve)
            }
        }
    }

    /**
     * Resetting to null lets `showLoadingDialog` create a fresh dialog next time. A second call is
     * a no-op.
     */
    fun dismissLoadingDialog() {
        loadingDialog?.dismiss()
        loadingDialog = null
    }

    private fun verifyPurchase(
        data: String,
        listener: MTSubXml.VipWindowCallback?,
        model: Model,
        serve: MTSubWindowConfigForServe
    ) {
        // An empty result from the check step skips the transfer request. The loading dialog is
        // closed and the transfer-success toast is shown, with no reply sent to the page.
        if (data.isEmpty()) {
            dismissLoadingDialog()
            showToastResource(R.string.mtsub_vip__dialog_vip_sub_gid_right_transfer_success, serve)
            return
        }
        // Sends the string returned by the check step as the transfer payload for the same appId.
        VipSubApiHelper.transferGIDRight(serve.appId, data, object : SubRequestCallback<CommonData> {
            override fun onSubRequestStart() {
                showLoadingDialog(serve)
            }

            override fun onSubRequestSuccess(data: CommonData) {
                // The host listener hears of the transfer before the dialog closes and the toast
                // appears. A null listener is skipped.
                listener?.onGidRightTransferSuccess()
                dismissLoadingDialog()
                showToastResource(
                    R.string.mtsub_vip__dialog_vip_sub_gid_right_transfer_success, serve
                )
                val result = CommonWebResult(
                    handlerCode,
                    WebResultData(
                        0, null, model
                    ),
                    JSONObject()
                )
                evaluateJavascript(result)
            }

            override fun onSubRequestFailed(error: ErrorResult) {
                // Uses the same order as the check step, with a rebuy-failed case added before the
                // network-error fallback.
                if (isCommonFailed(error)) {
                    showToastResource(
                        R.string.mtsub_vip__dialog_vip_sub_google_play_common_failed, serve
                    )
                } else if (isUnlogin(error)) {
                    showToastResource(
                        R.string.mtsub_vip__dialog_vip_sub_google_play_unlogin, serve
                    )
                } else if (isRebuyFailed(error)) {
                    // rebuyFailed
                    showToastResource(
                        R.string.mtsub_vip__dialog_vip_sub_google_play_rebuy_fail, serve
                    )
                } else {
                    showToastResource(R.string.mtsub_vip__vip_sub_network_error, serve)
                }
                val result = CommonWebResult(
                    handlerCode,
                    WebResultData(
                        0, error.message, model
                    ),
                    JSONObject()
                )
                evaluateJavascript(result)
            }

            // Dismissing again after the success path is harmless, because the field is already
            // null by then.
            override fun onSubRequestComplete() {
                dismissLoadingDialog()
            }
        })
    }

    fun showLoadingDialog(serve: MTSubWindowConfigForServe) {
        // Guards against stacking a second loading dialog when both chained requests report a
        // start.
        if (loadingDialog != null) {
            return
        }
        // The dialog is themed from `serve.themePathInt`. The host activity must be a
        // `FragmentActivity`.
        loadingDialog = VipSubLoadingDialog(serve.themePathInt)
        val fragmentActivity = activity as FragmentActivity
        loadingDialog?.show(fragmentActivity.supportFragmentManager, "VipSubLoadingDialog")
    }

    private fun showToastDialog(message: String, serve: MTSubWindowConfigForServe) {
        // Every toast builds a new dialog themed from `serve` and overwrites the field.
        toastDialog = VipSubToastDialog(serve.themePathInt, message)
        val fragmentActivity = activity as FragmentActivity
        toastDialog?.show(fragmentActivity.supportFragmentManager, "VipSubLoadingDialog")
    }

    fun showRedeemCodeDialog(
        serve: MTSubWindowConfigForServe
    ) {
        // Passes the config's appId, theme, success-image setting, callback and activityId to the
        // redeem screen.
        VipSubRedeemCodeActivity.open(
            activity as FragmentActivity,
            serve.appId,
            serve.themePathInt,
            serve.useRedeemCodeSuccessImage,
            serve.vipWindowCallback,
            serve.activityId
        )
    }

    /**
     * Looks up the text with ResourceUtils and shows it as a toast dialog themed from serve.
     */
    fun showToastResource(@StringRes resId: Int, serve: MTSubWindowConfigForServe) {
        showToastDialog(ResourceUtils.getString(resId), serve)
    }

    private fun handleContactUs(model: Model, serve: MTSubWindowConfigForServe) {
        // A null callback skips the host action, but the page still gets a code 0 reply echoing
        // the model.
        serve.vipWindowCallback?.onContactUsClick(activity)
        val result = CommonWebResult(
            handlerCode,
            WebResultData(
                0,
                null,
                model
            ),
            JSONObject()
        )
        evaluateJavascript(result)
    }
    private fun handleServiceTerms(model: Model, serve: MTSubWindowConfigForServe) {
        // Follows the contact-us pattern: the host handles the click if a callback is set, then
        // the page gets a code 0 reply.
        serve.vipWindowCallback?.onServiceTermsClick(activity)
        val result = CommonWebResult(
            handlerCode,
            WebResultData(
                0, null, model
            ),
            JSONObject()
        )
        evaluateJavascript(result)
    }

    private fun handleMembershipAgreement(model: Model, serve: MTSubWindowConfigForServe) {
        // Follows the contact-us pattern for membership-agreement clicks.
        serve.vipWindowCallback?.onMembershipAgreementClick(activity)
        val result = CommonWebResult(
            handlerCode,
            WebResultData(
                0, null, model
            ),
            JSONObject()
        )
        evaluateJavascript(result)
    }

    private fun handlePrivacyPolicy(model: Model, serve: MTSubWindowConfigForServe) {
        // Follows the contact-us pattern for privacy-policy clicks.
        serve.vipWindowCallback?.onPrivacyPolicyClick(activity)
        val result = CommonWebResult(
            handlerCode,
            WebResultData(
                0, null, model
            ),
            JSONObject()
        )
        evaluateJavascript(result)
    }

    /**
     * Request parameters parsed from the page. appId starts as the `LocaleHelper` default, and
     * type and scene start empty.
     */
    class Model : UnProguard {

        var type: String = ""

        var appId: String = LocaleHelper.getDefaultAppId()

        var scene: String = ""
    }

    fun onEventReceived(event: CommandScriptHandler?) {

    }

    /**
     * Inner, so the parsed model can reach `dispatchModel` on the enclosing script.
     */
    inner class TopModelReceiver(modelClass: Class<Model>) : ParamsCallback<Model>(modelClass) {

        override fun onReceiveValue(model: Model) {
            dispatchModel(model)
        }

    }
}
