/*
 * Deferred action that VipInfoCallback.onSuccess dispatches according to isCompleteOnMainThread,
 * after VipInfoManager.saveVipInfo and before the success task.
 */
package com.renvozo.library.mtsubxml.api

import sdk.vip.subscribe.core.model.AccountStatusResult
import sdk.vip.subscribe.core.base.log.DebugLog
import sdk.vip.subscribe.ui.common.RequestCallback

/**
 * 会员信息请求成功后结束回调
 */
class VipInfoCompleteTask(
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
