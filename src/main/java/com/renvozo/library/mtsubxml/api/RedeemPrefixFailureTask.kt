/*
 * Deferred action that logs a failed redeem-prefix request and then forwards the same ErrorResult
 * to the callback.
 */
package com.renvozo.library.mtsubxml.api

import sdk.vip.subscribe.core.model.EntranceResult
import sdk.vip.subscribe.core.model.ErrorResult
import sdk.vip.subscribe.core.base.log.DebugLog
import sdk.vip.subscribe.ui.common.RequestCallback

/**
 * 激活码兑换前缀请求失败回调
 */
class RedeemPrefixFailureTask(
    private val error: ErrorResult,
    private val callback: RequestCallback<EntranceResult>
) : () -> Unit {
    /**
     * Runs the this action.
     */
    override fun invoke() {
        // Logging comes first, so the error is recorded even if the callback throws.
        DebugLog.log("VipSubApiHelper", "getRedeemPrefix->onSubRequestFailed:$error")
        callback.onSubRequestFailed(error)
    }
}
