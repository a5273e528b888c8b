/*
 * Deferred action that logs the start of a VIP-info request and then calls onSubRequestStart on
 * the callback.
 */
package com.renvozo.library.mtsubxml.api

import sdk.vip.subscribe.core.model.AccountStatusResult
import sdk.vip.subscribe.core.base.log.DebugLog
import sdk.vip.subscribe.ui.common.RequestCallback

/**
 * 会员信息请求开始执行回调
 */
class VipInfoStartTask(
    private val callback: RequestCallback<AccountStatusResult>
) : () -> Unit {
    /**
     * Runs the this action.
     */
    override fun invoke() {
        DebugLog.log("VipSubApiHelper", "getVipInfo->onSubRequestStart")
        callback.onSubRequestStart()
    }
}
