/*
 * Turns the outcome of an unsign contract request into calls on an ApiCallback<SubRequestBody>,
 * sending each outcome as a completion step followed by a success or failure step. Each step goes
 * through VipSubApiHelper.invokeRunOnMainIfNeeded with the matching flag from the callback:
 * completeOnMain for completion, and failedOnMain or successOnMain for the outcome.
 */
package com.renvozo.library.mtsubxml.api

import com.renvozo.library.mtsub.MTSub
import vip.sub.lib.core.model.ErrorResult
import vip.sub.lib.core.model.SubRequestBody
import vip.sub.lib.support.callback.ApiCallback

internal class UnSignContractCallback(private val callback: ApiCallback<SubRequestBody>) :
    MTSub.Callback<SubRequestBody> {
    override fun onFailure(error: ErrorResult) {
        VipSubApiHelper.invokeRunOnMainIfNeeded(
            callback.completeOnMain(),
            UnSignContractOnFailureComplete(callback)
        )
        VipSubApiHelper.invokeRunOnMainIfNeeded(
            callback.failedOnMain(),
            UnSignContractOnFailureError(callback, error)
        )
    }

    override fun onCallback(requestBody: SubRequestBody) {
        VipSubApiHelper.invokeRunOnMainIfNeeded(
            callback.completeOnMain(),
            UnSignContractOnCallbackComplete(callback)
        )
        VipSubApiHelper.invokeRunOnMainIfNeeded(
            callback.successOnMain(),
            UnSignContractOnCallbackSuccess(callback, requestBody)
        )
    }
}
