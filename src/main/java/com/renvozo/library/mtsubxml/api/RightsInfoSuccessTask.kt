/*
 * Deferred action that RightsInfoCallback.onSuccess dispatches according to isSuccessOnMainThread,
 * after onSubRequestComplete has been dispatched; it delivers the result without logging.
 */
package com.renvozo.library.mtsubxml.api

import sdk.vip.subscribe.core.model.ContractInfoResult
import sdk.vip.subscribe.ui.common.RequestCallback

/**
 * 权益信息查询成功回调
 */
class RightsInfoSuccessTask(
    private val callback: RequestCallback<ContractInfoResult>,
    private val requestBody: ContractInfoResult
) : () -> Unit {
    /**
     * Runs the this action.
     */
    override fun invoke() {
        callback.onSubRequestSuccess(requestBody)
    }
}
