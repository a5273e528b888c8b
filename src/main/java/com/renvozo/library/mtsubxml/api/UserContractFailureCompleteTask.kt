/*
 * Deferred action that UserContractCallback.onFailure dispatches according to
 * isCompleteOnMainThread before the failed task, so onSubRequestComplete is also dispatched when
 * the request fails.
 */
package com.renvozo.library.mtsubxml.api

import sdk.vip.subscribe.core.model.ValidContractResult
import sdk.vip.subscribe.core.base.log.DebugLog
import sdk.vip.subscribe.ui.common.RequestCallback

/**
 * 契约信息查询请求失败后结束回调
 */
class UserContractFailureCompleteTask(
    private val callback: RequestCallback<ValidContractResult>
) : () -> Unit {
    /**
     * Runs the this action.
     */
    override fun invoke() {
        DebugLog.log("VipSubApiHelper", "getUserContract->onSubRequestComplete")
        callback.onSubRequestComplete()
    }
}
