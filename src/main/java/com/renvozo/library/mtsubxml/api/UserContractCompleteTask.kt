/*
 * Deferred action that UserContractCallback.onSuccess dispatches according to
 * isCompleteOnMainThread; it runs after the first contract is cached and before the success task.
 */
package com.renvozo.library.mtsubxml.api

import sdk.vip.subscribe.core.model.ValidContractResult
import sdk.vip.subscribe.core.base.log.DebugLog
import sdk.vip.subscribe.ui.common.RequestCallback

/**
 * 契约信息查询请求成功后结束回调
 */
class UserContractCompleteTask(private val callback: RequestCallback<ValidContractResult>) :
    () -> Unit {
    /**
     * Runs the this action.
     */
    override fun invoke() {
        DebugLog.log("VipSubApiHelper", "getUserContract->onSubRequestComplete")
        callback.onSubRequestComplete()
    }
}
