/*
 * Adapts an MTSub string callback to a RequestCallback: on either outcome it first requests
 * onComplete, then passes the string to onSuccess or the error to onError, each call moved to the
 * main thread only when the callback's matching flag asks for it.
 */
package com.renvozo.library.mtsubxml.api

import com.renvozo.library.mtsub.MTSub
import vendor.subscribe.sdk.core.bean.ErrorResult
import vendor.subscribe.sdk.ui.data.RequestCallback

/**
 * 设备号转移回调
 */
internal class CheckGidRightTransferCallback(private val callback: RequestCallback<String>) :
    MTSub.Callback<String> {
    override fun onCallback(requestBody: String) {
        VipSubApiHelper.invokeRunOnMainIfNeeded(callback.isCompleteOnMain) {
            callback.onComplete()
        }
        VipSubApiHelper.invokeRunOnMainIfNeeded(callback.isSuccessOnMain) {
            callback.onSuccess(requestBody)
        }
    }

    override fun onFailure(error: ErrorResult) {
        VipSubApiHelper.invokeRunOnMainIfNeeded(callback.isCompleteOnMain) {
            callback.onComplete()
        }
        VipSubApiHelper.invokeRunOnMainIfNeeded(callback.isErrorOnMain) {
            callback.onError(error)
        }
    }
}
