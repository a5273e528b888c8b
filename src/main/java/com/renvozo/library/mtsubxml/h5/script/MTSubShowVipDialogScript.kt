/*
 * Opens a native subscription window when a web page asks for one, then answers the page.
 * `execute` asks the base protocol for the request parameters parsed into `Model`, and
 * `VipDialogModelReceiver` hands them to `handleModel`. `handleModel` looks up a window config
 * from scene and appId and stops with no reply if there is none. Otherwise it picks a window by
 * the type string and always replies with code 0, echoing the model back.
 */
package com.renvozo.library.mtsubxml.h5.script

import android.app.Activity
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.renvozo.library.mtsubxml.MTSubXml
import com.renvozo.library.mtsubxml.config.MTSubWindowConfigForServe
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.utils.UnProguard
import com.renvozo.library.mtsub.core.config.LocaleHelper
import vendor.library.subscribe.support.util.ServeConfigHelper
import lib.shared.webview.listener.CommandScriptHandler
import web.bridge.sdk.model.EvaluateCallback as CommonWebResult
import web.bridge.sdk.model.ProtocolResponse as WebResultData
import web.bridge.sdk.protocol.BaseProtocol as BaseWebScript

class MTSubShowVipDialogScript(activity: Activity, webView: CommonWebView, protocolUri: Uri) :
    BaseWebScript(activity, webView, protocolUri) {

    //续期弹窗
    private val renewType = "Renew"
    // 余额兑换弹窗
    private val exchangeType = "Exchange"
    //出现兑换成功弹窗
    private val successType = "Success"
    //查看我的余额弹窗
    private val beanBalanceType = "BeanBalance"
    //出现账号异常弹窗
    private val accountErrorType = "AccountError"

    //服务团协议
    private val agreementType = "Agreement"

    override fun isNeedProcessInterval(): Boolean = true

    override fun execute(): Boolean {
        requestParams(VipDialogModelReceiver(Model::class.java))
        return true
    }

    fun handleModel(model: Model) {
        // Only scene and appId vary here; the other three arguments are fixed. A null config ends
        // the call before any window opens or any reply is sent.
        val serve: MTSubWindowConfigForServe? =
            ServeConfigHelper.getServeConfig(model.scene, model.appId, null, null, "1")
        if (serve == null) {
            return
        }
        // Agreement, Exchange and Success go to empty handlers, and an unknown type matches no
        // branch. In each of these cases the reply below is still sent.
        when (model.type) {
            agreementType -> {
                onAgreement()
            }
            renewType -> {
                showRenewDialog(serve)
            }
            exchangeType -> {
                onExchange()
            }
            successType -> {
                onSuccess()
            }
            beanBalanceType -> {
                showBeanBalanceDialog(model.scene, model.appId)
            }
            accountErrorType -> {
                showVipGroupDialog(serve)
            }
        }

        // The reply carries `handlerCode`, so the page can match it to its request, with code 0,
        // no message and the received model as data.
        val result = CommonWebResult(
            handlerCode,
            WebResultData(
                0,
                null,
                model
            )
        )
        evaluateJavascript(result)
    }
    fun onAgreement() {
    }

    fun onExchange() {
    }

    fun onSuccess() {
    }

    private fun showRenewDialog(serve: MTSubWindowConfigForServe) {
        MTSubXml.openRenewWindow(activity, serve.themePathInt)
    }

    private fun showBeanBalanceDialog(
        scene: String,
        appId: String,
    ) {
        // appId must be a decimal number, since `toLong` throws `NumberFormatException` otherwise.
        // The host activity must be a `FragmentActivity`, or the cast throws.
        MTSubXml.openBalanceWindow(activity as FragmentActivity, scene, appId.toLong(), false)
    }

    private fun showVipGroupDialog(serve: MTSubWindowConfigForServe) {
        MTSubXml.openAccountErrorWindow(
            activity as FragmentActivity, serve.themePathInt, serve.appId, serve.vipGroupId
        )
    }

    class Model : UnProguard {

        var type: String = ""

        /**
         * Starts as the default app id from `LocaleHelper`, so a request without appId still
         * resolves a config.
         */
        var appId: String = LocaleHelper.getDefaultAppId()

        var scene: String = ""
    }

    fun onEventReceived(event: CommandScriptHandler?) {

    }

    /**
     * Inner, so the parsed model can reach `handleModel` on the enclosing script.
     */
    inner class VipDialogModelReceiver(modelClass: Class<Model>) : ParamsCallback<Model>(modelClass) {

        override fun onReceiveValue(model: Model) {
            handleModel(model)
        }

    }
}
