/*
 * Turns the outcome of a redeem code request into calls on an ApiCallback<MdStateResult>, handing
 * one step per outcome to VipSubApiHelper.invokeRunOnMainIfNeeded. Completion and result share
 * that one step, so there is no completeOnMain dispatch. The step is keyed only on failedOnMain or
 * successOnMain.
 */
package com.renvozo.library.mtsubxml.api

import com.renvozo.library.mtsub.MTSub
import vip.sub.lib.core.model.ErrorResult
import vip.sub.lib.core.model.MdStateResult
import vip.sub.lib.support.callback.ApiCallback

internal class UseRedeemCodeCallback(private val callback: ApiCallback<MdStateResult>) :
    MTSub.Callback<MdStateResult> {
    override fun onFailure(error: ErrorResult) {
        VipSubApiHelper.invokeRunOnMainIfNeeded(callback.failedOnMain(), UseRedeemCodeOnFailure(callback, error))
    }

    override fun onCallback(requestBody: MdStateResult) {
        VipSubApiHelper.invokeRunOnMainIfNeeded(callback.successOnMain(),
            UseRedeemCodeOnCallback(callback, requestBody))
    }
}
