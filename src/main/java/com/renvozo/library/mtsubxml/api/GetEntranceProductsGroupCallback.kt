/*
 * Relays the result of an entrance product-group request to a RequestCallback of
 * ProductGroupsResult, logging each step under the VipSubApiHelper tag. Both outcomes request
 * onComplete first and then pass on the result or error unchanged, with no check on its contents.
 * Each call moves to the main thread only when the callback's own flag for that call asks for it.
 */
package com.renvozo.library.mtsubxml.api

import com.renvozo.library.mtsub.MTSub
import vendor.subscribe.sdk.core.bean.ErrorResult
import vendor.subscribe.sdk.core.bean.ProductGroupsResult
import vendor.subscribe.sdk.core.base.log.DebugLog
import vendor.subscribe.sdk.ui.data.RequestCallback

class GetEntranceProductsGroupCallback(private val callback: RequestCallback<ProductGroupsResult>) :
    MTSub.Callback<ProductGroupsResult> {

    override fun onCallback(requestBody: ProductGroupsResult) {
        VipSubApiHelper.invokeRunOnMainIfNeeded(callback.isCompleteOnMain) {
            DebugLog.d("VipSubApiHelper", "getEntranceProductsGroup->onSubRequestComplete")
            callback.onComplete()
        }
        VipSubApiHelper.invokeRunOnMainIfNeeded(callback.isSuccessOnMain) {
            DebugLog.d("VipSubApiHelper", "getEntranceProductsGroup->onSubRequestSuccess")
            callback.onSuccess(requestBody)
        }
    }

    /**
     * A failure never reaches onSuccess; the error object is logged and forwarded exactly as
     * received.
     */
    override fun onFailure(error: ErrorResult) {
        VipSubApiHelper.invokeRunOnMainIfNeeded(callback.isCompleteOnMain) {
            DebugLog.d("VipSubApiHelper", "getEntranceProductsGroup->onSubRequestComplete")
            callback.onComplete()
        }
        VipSubApiHelper.invokeRunOnMainIfNeeded(callback.isErrorOnMain) {
            DebugLog.d("VipSubApiHelper", "getEntranceProductsGroup->onSubRequestFailed:$error")
            callback.onError(error)
        }
    }
}
