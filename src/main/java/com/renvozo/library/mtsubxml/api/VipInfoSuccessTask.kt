/*
 * Deferred action that VipInfoCallback.onSuccess dispatches according to isSuccessOnMainThread,
 * after VipInfoManager.saveVipInfo has stored the result.
 */
package com.renvozo.library.mtsubxml.api

import sdk.vip.subscribe.core.model.AccountStatusResult
import sdk.vip.subscribe.core.base.log.DebugLog
import sdk.vip.subscribe.ui.common.RequestCallback
import sdk.vip.subscribe.ui.common.ext.isVip

/**
 * 请求成功后执行回调
 */
class VipInfoSuccessTask(
    private val requestBody: AccountStatusResult,
    private val callback: RequestCallback<AccountStatusResult>
) : () -> Unit {
    /**
     * Runs the this action.
     */
    override fun invoke() {
        // isVip is evaluated only to build the log text; the callback still receives the whole
        // result, not that flag.
        DebugLog.log(
            "VipSubApiHelper",
            "getVipInfo->onSubRequestSuccess(isVip:${isVip(requestBody.vipInfo)})"
        )
        callback.onSubRequestSuccess(requestBody)
    }
}
