/*
 * Holds a redeem-prefix result with its callback, so that invoking it later logs the success and
 * hands that same result to onSuccess, with no thread switch of its own.
 */
package com.renvozo.library.mtsubxml.api

import vendor.subscribe.sdk.core.bean.EntranceResult
import vendor.subscribe.sdk.core.base.log.DebugLog
import vendor.subscribe.sdk.ui.data.RequestCallback

class GetRedeemPrefixSuccess(
    private val callback: RequestCallback<EntranceResult>,
    private val requestBody: EntranceResult
) : Function0<Unit> {

    override fun invoke() {
        DebugLog.d("VipSubApiHelper", "getRedeemPrefix->onSubRequestSuccess")
        callback.onSuccess(requestBody)
    }
}
