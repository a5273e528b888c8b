/*
 * Deferred action that UserContractCallback.onSuccess dispatches according to
 * isSuccessOnMainThread, after VipInfoManager.saveContract has saved the first contract, or null
 * when there is none.
 */
package com.renvozo.library.mtsubxml.api

import sdk.vip.subscribe.core.model.ValidContractResult
import sdk.vip.subscribe.core.base.log.DebugLog
import sdk.vip.subscribe.ui.common.RequestCallback

/**
 * 契约信息查询成功回调
 */
class UserContractSuccessTask(
    private val callback: RequestCallback<ValidContractResult>,
    private val requestBody: ValidContractResult
) : () -> Unit {
    /**
     * Runs the this action.
     */
    override fun invoke() {
        DebugLog.log("VipSubApiHelper", "getUserContract->onSubRequestSuccess")
        // The full result, with all of its contracts, is delivered, not only the one that was
        // cached.
        callback.onSubRequestSuccess(requestBody)
    }
}
