/*
 * Deferred action that VipInfoCallback.onFailure dispatches according to isFailureOnMainThread,
 * after the failure-path completion task; it logs the error and then forwards it.
 */
package com.renvozo.library.mtsubxml.api

import sdk.vip.subscribe.core.model.AccountStatusResult
import sdk.vip.subscribe.core.model.ErrorResult
import sdk.vip.subscribe.core.base.log.DebugLog
import sdk.vip.subscribe.ui.common.RequestCallback

/**
 * 请求失败后回调
 */
class VipInfoFailedTask(
    private val error: ErrorResult,
    private val callback: RequestCallback<AccountStatusResult>
) : () -> Unit {
    /**
     * Runs the this action.
     */
    override fun invoke() {
        DebugLog.log("VipSubApiHelper", "getVipInfo->onSubRequestFailed:$error")
        // Nothing is saved to the store on this path.
        callback.onSubRequestFailed(error)
    }
}
