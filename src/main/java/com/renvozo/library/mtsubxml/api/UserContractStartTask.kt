/*
 * Deferred action that logs the start of a user-contract request and then calls onSubRequestStart
 * on the callback.
 */
package com.renvozo.library.mtsubxml.api

import sdk.vip.subscribe.core.model.ValidContractResult
import sdk.vip.subscribe.core.base.log.DebugLog
import sdk.vip.subscribe.ui.common.RequestCallback

/**
 * 契约信息查询请求开始回调
 */
class UserContractStartTask(private val callback: RequestCallback<ValidContractResult>) :
    () -> Unit {
    /**
     * Runs the this action.
     */
    override fun invoke() {
        DebugLog.log("VipSubApiHelper", "getUserContract->onSubRequestStart")
        callback.onSubRequestStart()
    }
}
