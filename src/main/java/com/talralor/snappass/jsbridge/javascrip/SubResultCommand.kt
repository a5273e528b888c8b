/*
 * Answers a page's query about the user's VIP state with a numeric status. mode 0 and unknown
 * modes get an immediate reply. mode 1 queries VipSubscribeManager with the device gid when
 * LocaleHelper allows it, and turns the asynchronous result into a status. sendStatus builds the
 * reply map and sends it under the command's handler code. The statuses are 0 for valid VIP, 1 for
 * not VIP, 2 for a failed query, 3 for a uid query and 5 for an unsupported query.
 */
package com.talralor.snappass.jsbridge.javascrip

import android.net.Uri
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import base.app.core.report.ErrorReporter
import base.app.core.subscribe.VipSubscribeManager
import com.renvozo.library.mtsub.core.config.LocaleHelper
import lib.shared.webview.listener.MTCommandScriptListener
import sdk.common.web.bridge.command.BaseCommand
import sdk.common.web.bridge.response.ResponseBuilder
import shared.sdk.base.analytics.GidProvider as DeviceIds
import vendor.subscription.sdk.internal.data.DeductionResult
import vendor.subscription.sdk.internal.data.ErrorResult
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.utils.UnProguard
import java.util.HashMap

class SubResultCommand constructor(
    fragment: Fragment,
    webView: CommonWebView, uri: Uri,
    listener: MTCommandScriptListener
) :
    BaseCommand(fragment.activity as FragmentActivity, webView, uri) {

    override fun handleRequest() {
        requestParams(SubResultCallback(Model::class.java))
    }

    private inner class SubResultCallback(cl: Class<Model>) : ParamsCallback<Model>(cl) {
        override fun onReceiveValue(value: Model?) {
            // A null model sends no reply at all.
            value?.let(this@SubResultCommand::queryVipInfo)
        }

    }

    class Model : UnProguard {
        var mode: Int = 0
    }

    // mode 0: query by uid, mode 1: query by gid
    private fun queryVipInfo(model: Model) {
        when (model.mode) {
            0 -> {
                // Queries by uid are answered with status 3, and the case is reported to
                // ErrorReporter under code 1 of the same domain used below.
                sendStatus(3)
                ErrorReporter.report(
                    "SnapPassVIPErrorDomain", "1",
                    "未登录时使用uid查询"
                )
            }
            1 -> {
                if (LocaleHelper.isGidQuerySupported()) {
                    val gid = DeviceIds.getGid()
                    VipSubscribeManager.queryVipInfo(
                        2,
                        gid,
                        object : VipSubscribeManager.VipInfoCallback {
                            // A failed query becomes status 2, carrying the error code and
                            // description.
                            override fun onError(errorData: ErrorResult) {
                                sendStatus(2, errorData = errorData)
                            }

                            override fun onSuccess(vipInfoData: DeductionResult) {
                                // A valid VIP gets status 0 with its invalidTime and type; any
                                // other result gets status 1 with no further fields.
                                if (vipInfoData.isVipValid)
                                    sendStatus(
                                        0,
                                        vipInfoData.invalidTime,
                                        vipInfoData.type
                                    )
                                else
                                    sendStatus(1)
                            }
                        })
                } else {
                    // When gid queries are not supported, status 5 is sent and the case is
                    // reported under code 2.
                    sendStatus(5)
                    ErrorReporter.report(
                        "SnapPassVIPErrorDomain", "2",
                        "Android端不支持gid查询"
                    )
                }
            }
            else -> {
                // Any other mode, for example 7, also gets status 5, but nothing is reported.
                sendStatus(5)
            }
        }
    }

    private fun sendStatus(
        code: Int,
        invalidTime: Long? = null,
        type: Int? = null,
        errorData: ErrorResult? = null
    ) {
        // Only non-null optional arguments are added. sendStatus(1) therefore sends just status 1,
        // while a valid VIP sends status, invalidTime and type, with type turned into a string
        // such as "3".
        val typeHashMap = HashMap<String, Any?>(8)
        typeHashMap["status"] = code
        errorData?.let {
            typeHashMap["errorCode"] = it.errorCode
            typeHashMap["errorDesc"] = it.errorDesc
            typeHashMap["errorDomain"] = ""
        }
        invalidTime?.let {
            typeHashMap["invalidTime"] = it
        }
        type?.let {
            typeHashMap["type"] = it.toString()
        }
        sendResponse(ResponseBuilder.build(handlerCode, typeHashMap))
    }

}
