/*
 * Relays the result of an order-creation request to a RequestCallback of PayDetailResult, logging
 * each step under the VipSubApiHelper tag. In both methods onComplete is requested first. A
 * returned result counts as success only when its status is 1, so a request that went through but
 * did not end in payment reaches onError instead. Each call goes to the main thread only when the
 * callback's matching flag asks for it.
 */
package com.renvozo.library.mtsubxml.api

import com.renvozo.library.mtsub.MTSub
import vendor.subscribe.sdk.core.bean.ErrorResult
import vendor.subscribe.sdk.core.bean.PayDetailResult
import vendor.subscribe.sdk.core.base.log.DebugLog
import vendor.subscribe.sdk.ui.data.RequestCallback

class CreateSubProductOrderCallback(private val callback: RequestCallback<PayDetailResult>) :
    MTSub.Callback<PayDetailResult> {

    override fun onCallback(requestBody: PayDetailResult) {
        VipSubApiHelper.invokeRunOnMainIfNeeded(callback.isCompleteOnMain) {
            DebugLog.d("VipSubApiHelper", "createSubProductOrder->onSubRequestComplete")
            callback.onComplete()
        }
        // Status 1 is the only value treated as paid; for example, status 0 or 2 becomes error
        // code 30010 here.
        if (requestBody.status == 1) {
            VipSubApiHelper.invokeRunOnMainIfNeeded(callback.isSuccessOnMain) {
                DebugLog.d("VipSubApiHelper", "createSubProductOrder->onSubRequestSuccess")
                callback.onSuccess(requestBody)
            }
        } else {
            VipSubApiHelper.invokeRunOnMainIfNeeded(callback.isErrorOnMain) {
                callback.onError(ErrorResult("30010", "progress is success, but not pay success"))
            }
        }
    }

    override fun onFailure(error: ErrorResult) {
        VipSubApiHelper.invokeRunOnMainIfNeeded(callback.isCompleteOnMain) {
            DebugLog.d("VipSubApiHelper", "createSubProductOrder->onSubRequestComplete")
            callback.onComplete()
        }
        VipSubApiHelper.invokeRunOnMainIfNeeded(callback.isErrorOnMain) {
            DebugLog.d("VipSubApiHelper", "createSubProductOrder->onSubRequestFailed:$error")
            callback.onError(error)
        }
    }
}
