/*
 * Confirms a purchase with the server after a delay: process waits for part of the request's
 * timeout, progressCheck takes a purchase token from the billing event, and requestProgress looks
 * up progress by app id and token, then checks the contract by transaction id. If the first
 * attempt (type 1) finds no transaction id or a status other than 1, it calls the fallback, which
 * waits out the rest of the timeout and retries as type 2. The type 2 attempt always ends the
 * request, with an error on an empty transaction id and otherwise with a payment report and the
 * result. Each onFailure callback sets the error on the request.
 */
package com.renvozo.mtgplaysub.flow

import com.renvozo.library.mtsub.MTSub
import com.renvozo.library.mtsub.core.log.Analytics
import com.renvozo.library.mtsub.core.log.DebugLog
import vendor.subscription.sdk.internal.core.api.ProgressRequest
import vendor.subscription.sdk.internal.core.coroutine.CoroutineScopes
import vendor.subscription.sdk.internal.data.ContractQueryData
import vendor.subscription.sdk.internal.data.ErrorResult
import vendor.subscription.sdk.internal.data.PayDetailResult
import vendor.subscription.sdk.internal.data.ProgressQueryResult
import vendor.subscription.sdk.internal.data.ProgressRequestBody
import sdk.library.subscription.core.handler.httpClient
import sdk.library.payment.model.FileTasks
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject

class ProgressCheckHandler : httpClient<FileTasks> {
    override fun process(request: FileTasks) {
        CoroutineScopes.scope().launch {
            // Example: a timeout of 10000 gives a 3000 wait here, and the fallback waits the other
            // 7000, so the two waits add up to the whole timeout.
            delay((request.timeout() * 0.3).toLong())
            progressCheck(request)
        }
    }

    private fun requestProgress(
        type: Int,
        request: FileTasks,
        purchaseToken: String,
        fallback: FallbackCallback? = null
    ) {
        ProgressRequest(
            ProgressRequestBody(
                request.appId(),
                purchaseToken
            )
        ).send(object : MTSub.Callback<ProgressQueryResult> {
            override fun onSuccess(requestBody: ProgressQueryResult) {
                val beforeSubscribe = request.isNewPurchase()
                // New purchases are checked with info type 2 and the rest with type 1.
                val subscribeInfoType = if (beforeSubscribe) 2 else 1
                var productSecondaryCode = ""
                try {
                    // Only the first item's transaction id is used. A null list or item leaves the
                    // code empty. A thrown exception is reported with the app id and token, and
                    // the code stays empty, so it reaches the empty check below.
                    productSecondaryCode = requestBody.items()?.get(0)?.transactionId().orEmpty()
                } catch (e: Throwable) {
                    val map = HashMap<String, String>()
                    map["app_id"] = request.appId().toString()
                    map["purchase_tokens"] = purchaseToken
                    Analytics.instance.report(map, "5")
                    DebugLog.error("ProgressCheckHandler", e, e.toString())
                }

                // A type 2 attempt has no fallback, so it ends with error 40004. A type 1 attempt
                // hands over to its fallback instead.
                if (productSecondaryCode.isEmpty()) {
                    if (type == 2)
                        request.setError(ErrorResult("40004", "transactionId.isEmpty"))
                    else
                        fallback?.unCompleted()
                    return
                }
                MTSub.progressCheck(
                    ContractQueryData(
                        subscribeInfoType,
                        productSecondaryCode
                    ),
                    object : MTSub.Callback<PayDetailResult> {
                        override fun onSuccess(requestBody: PayDetailResult) {
                            // On the last attempt the result is accepted whatever its status, so
                            // the request always gets a result or an error here.
                            if (requestBody.status() == 1 || type == 2) {
                                request.setRequestTime(System.currentTimeMillis())
                                Analytics.instance.pay(
                                    request.orderId(),
                                    request.productId(),
                                    request.bundleId(),
                                    request.userId(),
                                    "iab",
                                    request.payInfo().currency(),
                                    request.payInfo().price()
                                )
                                request.setResult(requestBody)
                            } else fallback?.unCompleted()
                        }

                        override fun onFailure(error: ErrorResult) {
                            request.setError(error)
                        }
                    }
                )
            }

            override fun onFailure(error: ErrorResult) {
                request.setError(error)
            }
        }, ProgressQueryResult::class.java)
    }

    private fun progressCheck(request: FileTasks) {
        var purchaseTokens = ""
        // A non-empty googleSingedData is parsed as JSON and its purchaseToken field is used.
        // Otherwise the signedData of googleBillingParams is used as the token as it stands.
        if (request.billingEvent()?.googleSingedData.isNullOrEmpty()) {
            if (request.billingEvent()?.googleBillingParams?.signedData().isNullOrEmpty()) {
                val map = HashMap<String, String>()
                map["errorCode"] = "20008"
                map["errorInfo"] = "GOOGLE_SINGED_DATA_NULL"
                // If neither source has data, the request fails with 20008 and no server query is
                // made.
                request.setError(ErrorResult("20008", "GOOGLE_SINGED_DATA_NULL"))
                return
            }
            purchaseTokens = request.billingEvent()?.googleBillingParams?.signedData().toString()
        } else {
            purchaseTokens = JSONObject(request.billingEvent()?.googleSingedData.toString())["purchaseToken"].toString()
        }
        // Only this first call passes a fallback, and the retry at the end of it passes none, so
        // there are at most two attempts.
        requestProgress(1, request, purchaseTokens, object : FallbackCallback {
            // Checks once more after the rest of the timeout
            override fun unCompleted() {
                CoroutineScopes.scope().launch {
                    delay((request.timeout() * 0.7).toLong())
                    Analytics.instance.unfinished(
                        "iab",
                        request.payInfo().currency(),
                        request.payInfo().price()
                    )
                    requestProgress(2, request, purchaseTokens)
                }
            }
        })
    }

    /**
     * requestProgress calls this when it cannot confirm the purchase on the first attempt.
     */
    interface FallbackCallback {
        fun unCompleted()
    }
}
