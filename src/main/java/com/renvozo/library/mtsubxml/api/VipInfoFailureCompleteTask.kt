/*
 * Deferred action that VipInfoCallback.onFailure dispatches according to isCompleteOnMainThread
 * before the failed task, so completion is also signalled when the request fails.
 */
package com.renvozo.library.mtsubxml.api

import sdk.vip.subscribe.core.model.AccountStatusResult
import sdk.vip.subscribe.core.base.log.DebugLog
import sdk.vip.subscribe.ui.common.RequestCallback

/**
 * 会员信息请求失败后结束回调
 */
class VipInfoFailureCompleteTask(
    private val callback: RequestCallback<AccountStatusResult>
) : () -> Unit {
    /**
     * Runs the this action.
     */
    override fun invoke() {
        DebugLog.log("VipSubApiHelper", "getVipInfo->onSubRequestComplete")
        callback.onSubRequestComplete()
    }
}
