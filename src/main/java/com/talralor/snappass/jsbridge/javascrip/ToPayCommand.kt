/*
 * Pays for one product that the page names. The page's productID is looked up with
 * VipSubscribeManager.queryProduct, the first product returned is paid for, and the page gets
 * either the transaction number or an error. ProductQueryCallback and PurchaseResultCallback are
 * nested rather than inner classes, so each carries the command explicitly and replies through its
 * public sendTransactionNumber and sendError. Replies use status 0 for success and 1 for any
 * error.
 */
package com.talralor.snappass.jsbridge.javascrip

import android.net.Uri
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import base.app.core.subscribe.VipSubscribeManager
import common.sdk.logging.core.StatsLogger
import lib.shared.webview.listener.MTCommandScriptListener
import sdk.common.web.bridge.command.BaseCommand
import sdk.common.web.bridge.response.ResponseBuilder
import vendor.subscription.sdk.internal.data.ErrorResult
import vendor.subscription.sdk.internal.data.PayOrderResult
import com.google.gson.Gson
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.utils.UnProguard
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap

class ToPayCommand constructor(
    fragment: Fragment,
    webView: CommonWebView, uri: Uri,
    listener: MTCommandScriptListener
) :
    BaseCommand(fragment.activity as FragmentActivity, webView, uri) {

    override fun handleRequest() {
        requestParams(ToPayCallback(Model::class.java))
    }

    private inner class ToPayCallback(cl: Class<Model>) :
        ParamsCallback<Model>(cl) {
        override fun onReceiveValue(model: Model?) {
            StatsLogger.log(
                "ToPayCommand",
                "onReceiveValue: " + Gson().toJson(model)
            )
            (activity as? FragmentActivity)?.let {
                if (model == null) {
                    sendError("", "H5传参为空")
                } else {
                    // The activity is handed on because the later pay call needs it.
                    VipSubscribeManager.queryProduct(model.productID, ProductQueryCallback(this@ToPayCommand, model, it))
                }
            }
        }

    }
    /**
     * 订单查询结果回调
     */
     class ProductQueryCallback(
        private val command: ToPayCommand,
        private val model: Model,
        private val activity: FragmentActivity
    ) : VipSubscribeManager.ProductListener {
        /**
         * A failed product query is forwarded to the page as status 1 with the library's code and
         * description.
         */
        override fun onError(orderResult: ErrorResult) {
            command.sendError(orderResult.errorCode, orderResult.errorDesc)
        }

        override fun onSuccess(data: PayOrderResult) {
            val payOrderList = data.productList
            // A null or empty product list means the id is unknown; the page gets an error naming
            // that productID, and return keeps the pay call from running.
            if (payOrderList == null || payOrderList.isEmpty()) {
                //商品id不存在
                command.sendError(
                    "",
                    "商品id:" + model.productID + "不存在"
                )
                return
            }
            //支付id存在，启动支付
            val extMap: ConcurrentHashMap<String, String> =
                ConcurrentHashMap()
            val querySimpleKVList: ConcurrentHashMap<String, String> =
                ConcurrentHashMap()
            // Only the first product in the list is paid for, and both maps passed along start out
            // empty on every call.
            VipSubscribeManager.pay(
                activity,payOrderList[0],
                extMap,
                querySimpleKVList,
                PurchaseResultCallback(command)
            )
        }


        /**
         * 支付结果回调
         */
          class PurchaseResultCallback(private val command: ToPayCommand) : VipSubscribeManager.PayListener {
            /**
             * The transaction id from the pay library is sent to the page unchanged as
             * transactionNumber.
             */
            override fun onSuccess(transactionId: Long) {
                command.sendTransactionNumber(transactionId)
            }

            override fun onError(error: ErrorResult) {
                command.sendError(error.errorCode, error.errorDesc)
            }
        }

    }

    /**
     * Success reply: status 0 plus the transaction number, sent under this command's handler code.
     */
    fun sendTransactionNumber(transactionNumber: Long) {
        val code = getHandlerCode()
        val typeHashMap =
            HashMap<String, Any>(2)
        typeHashMap["status"] = 0
        typeHashMap["transactionNumber"] = transactionNumber
        sendResponse(
            ResponseBuilder.build(code, typeHashMap)
        )
    }

    /**
     * Every failure path, whether a null model, a query error, an unknown product or a pay error,
     * ends here with status 1.
     */
    fun sendError(errorCode: String, errorDesc: String) {
        val code = getHandlerCode()
        val typeHashMap =
            HashMap<String, Any>(3)
        typeHashMap["status"] = 1
        typeHashMap["errorCode"] = errorCode
        typeHashMap["errorDesc"] = errorDesc
        sendResponse(
            ResponseBuilder.build(code, typeHashMap)
        )
    }


    class Model : UnProguard {
        var productID: String = ""
    }

}
