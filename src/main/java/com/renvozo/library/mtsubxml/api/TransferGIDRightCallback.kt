/*
 * Turns the outcome of a transfer GID right request into calls on an ApiCallback<SubRequestBody>.
 * Each outcome is sent as two steps: a completion step, then a success or failure step. Each step
 * is handed to VipSubApiHelper.invokeRunOnMainIfNeeded together with the callback's own flag for
 * that kind of notice.
 */
package com.renvozo.library.mtsubxml.api

import com.renvozo.library.mtsub.MTSub
import vip.sub.lib.core.model.ErrorResult
import vip.sub.lib.core.model.SubRequestBody
import vip.sub.lib.support.callback.ApiCallback

internal class TransferGIDRightCallback(private val callback: ApiCallback<SubRequestBody>) :
    MTSub.Callback<SubRequestBody> {
    /**
     * The completion step, keyed on completeOnMain, is handed over before the error step, keyed on
     * failedOnMain.
     */
    override fun onFailure(error: ErrorResult) {
        VipSubApiHelper.invokeRunOnMainIfNeeded(
            callback.completeOnMain(),
            TransferGIDRightOnFailureComplete(callback)
        )
        VipSubApiHelper.invokeRunOnMainIfNeeded(
            callback.failedOnMain(),
            TransferGIDRightOnFailureError(error, callback)
        )
    }

    /**
     * Same order as onFailure: the completion step is handed over first, then the success step
     * keyed on successOnMain.
     */
    override fun onCallback(requestBody: SubRequestBody) {
        VipSubApiHelper.invokeRunOnMainIfNeeded(
            callback.completeOnMain(),
            TransferGIDRightOnCallbackComplete(callback)
        )
        VipSubApiHelper.invokeRunOnMainIfNeeded(
            callback.successOnMain(),
            TransferGIDRightOnCallbackSuccess(callback, requestBody)
        )
    }
}
