/*
 * Deferred action that RightsInfoCallback.onFailure dispatches according to isFailureOnMainThread,
 * after the completion lambda; it forwards the error without logging.
 */
package com.renvozo.library.mtsubxml.api

import sdk.vip.subscribe.core.model.ContractInfoResult
import sdk.vip.subscribe.core.model.ErrorResult
import sdk.vip.subscribe.ui.common.RequestCallback

/**
 * 权益信息查询失败回调
 */
class RightsInfoFailureTask(
    private val callback: RequestCallback<ContractInfoResult>,
    private val error: ErrorResult
) : () -> Unit {
    /**
     * Runs the this action.
     */
    override fun invoke() {
        callback.onSubRequestFailed(error)
    }
}
