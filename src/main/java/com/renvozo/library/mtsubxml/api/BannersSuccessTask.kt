/*
 * Deferred action that BannersCallback.onSuccess dispatches according to isSuccessOnMainThread;
 * unlike BannerSuccessTask, it passes the raw BannersResult through with no conversion.
 */
package com.renvozo.library.mtsubxml.api

import sdk.vip.subscribe.core.model.BannersResult
import sdk.vip.subscribe.core.base.log.DebugLog
import sdk.vip.subscribe.ui.common.RequestCallback

/**
 * 批量 Banner 图查询成功回调
 */
class BannersSuccessTask(
    private val callback: RequestCallback<BannersResult>,
    private val requestBody: BannersResult
) : () -> Unit {
    /**
     * Runs the this action.
     */
    override fun invoke() {
        DebugLog.log("VipSubApiHelper", "getVipSubBanner->inner->onSubRequestSuccess")
        // The response object reaches the caller exactly as it was received.
        callback.onSubRequestSuccess(requestBody)
    }
}
