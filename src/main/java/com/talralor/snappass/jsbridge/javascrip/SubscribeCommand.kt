/*
 * Starts a subscription purchase from a page request and reports the outcome back to the page. The
 * callback's notify sees the raw JSON before it is read into Model. It decodes the JSON into a map
 * with DataTypeAdapter, drops the three keys that Model carries, and keeps the rest in
 * extraParams. super.notify then continues to onReceiveValue, and subscribe passes extraParams on
 * to VipSubscribeManager. The statuses are 4 for a missing bizCode, 3 for a failed launch, 1 for
 * success and 0 for a failure with error details.
 */
package com.talralor.snappass.jsbridge.javascrip

import android.net.Uri
import android.text.TextUtils
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import base.app.core.event.SubscribeSuccessEvent
import base.app.core.subscribe.VipSubscribeManager
import common.sdk.logging.core.StatsLogger as AppLog
import vendor.subscription.sdk.internal.data.ErrorResult
import vendor.subscription.sdk.internal.data.SubscribeResult
import lib.shared.webview.listener.MTCommandScriptListener
import sdk.common.web.bridge.command.BaseCommand
import sdk.common.web.bridge.response.ResponseBuilder
import org.greenrobot.eventbus.EventBus
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.utils.UnProguard
import com.talralor.snappass.network.gsonadapter.DataTypeAdapter
import java.util.HashMap

class SubscribeCommand(
    fragment: Fragment,
    webView: CommonWebView, uri: Uri,
    listener: MTCommandScriptListener
) :
    BaseCommand(fragment.activity as FragmentActivity, webView, uri) {

    /**
     * Extra page parameters for the purchase; replaced by each notify and read later by subscribe.
     */
    private var extraParams = HashMap<String, Any>()

    override fun handleRequest() {
        requestParams(SubscribeCallback(Model::class.java))
    }

    private inner class SubscribeCallback(cl: Class<Model>) : ParamsCallback<Model>(cl) {

        override fun notify(value: String?) {
            AppLog.debug("SubscribeCommand", "notify: value: " + value)
            val gson = GsonBuilder()
                .registerTypeAdapter(
                    object : TypeToken<HashMap<String, Any>>() {}.type,
                    DataTypeAdapter()
                )
                .create()
            extraParams = gson.fromJson<HashMap<String, Any>>(
                value,
                object : TypeToken<HashMap<String, Any>>() {}.type
            )
            // These keys are removed from the extras because from and clothes are passed as their
            // own arguments and bizCode is only checked, so none of them travels twice.
            extraParams.remove("bizCode")
            extraParams.remove("from")
            extraParams.remove("clothes")
            for (entry in extraParams) {
                AppLog.debug(
                    "SubscribeCommand",
                    "key: " + entry.key + " value: " + entry.value
                )
            }
            // Called last, so extraParams is already filled when the parsed Model reaches
            // subscribe.
            super.notify(value)
        }

        override fun onReceiveValue(value: Model?) {

            AppLog.debug("SubscribeCommand", "onReceiveValue: ")
            value.let {
                value?.let(this@SubscribeCommand::subscribe)
            }
        }


    }


    class Model : UnProguard {
        var bizCode: String = ""
        var from: String = ""
        var clothes: String = ""
    }


    private fun subscribe(model: Model) {
        AppLog.debug("SubscribeCommand", model.toString())
        // An empty bizCode is rejected with status 4 and no purchase is started.
        if (TextUtils.isEmpty(model.bizCode)) {
            sendStatus(4)
        } else {
            (getActivity() as? FragmentActivity)?.let {
                VipSubscribeManager.subscribe(it,model.from,model.clothes,extraParams,object :VipSubscribeManager.SubscribeListener{
                    override fun onLaunchFailed() {
                        sendStatus(3)
                    }

                    override fun onResult(data: SubscribeResult) {
                        // On success the page gets status 1, and a SubscribeSuccessEvent is posted
                        // on the default EventBus so that subscribers elsewhere in the app can
                        // react.
                        if(data.isSuccess){
                            sendStatus(1)
                            EventBus.getDefault().post(SubscribeSuccessEvent())
                        }else{
                            //直接调用下面那个方法发送错误信息
                            sendStatus(0,data.error)
                        }
                    }
                },)
            }

        }
    }


    /**
     * Error fields are added only when errorData is given, so statuses 1, 3 and 4 carry only the
     * status key.
     */
    private fun sendStatus(statusCode: Int, errorData: ErrorResult? = null) {
        val typeHashMap = HashMap<String, Any>(4)
        typeHashMap["status"] = statusCode
        errorData?.let {
            typeHashMap["errorCode"] = it.errorCode
            typeHashMap["errorDesc"] = it.errorDesc
            typeHashMap["errorDomain"] = ""
        }
        sendResponse(ResponseBuilder.build(handlerCode, typeHashMap))
    }

}
