/*
 * Deferred action that UserContractCallback.onFailure dispatches according to
 * isFailureOnMainThread, after the failure-path completion task; it logs the error and then
 * forwards it.
 */
package com.renvozo.library.mtsubxml.api

import sdk.vip.subscribe.core.model.ErrorResult
import sdk.vip.subscribe.core.model.ValidContractResult
import sdk.vip.subscribe.core.base.log.DebugLog
import sdk.vip.subscribe.ui.common.RequestCallback

/**
 * 契约信息查询请求失败后回调
 */
class UserContractFailedTask(
    private val error: ErrorResult,
    private val callback: RequestCallback<ValidContractResult>
) : () -> Unit {
    /**
     * Runs the this action.
     */
    override fun invoke() {
        DebugLog.log("VipSubApiHelper", "getUserContract->onSubRequestFailed:$error")
        // The same ErrorResult that onFailure received reaches the caller unchanged.
        callback.onSubRequestFailed(error)
    }
}
