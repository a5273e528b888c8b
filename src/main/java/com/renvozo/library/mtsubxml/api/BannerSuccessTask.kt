/*
 * Deferred action that BannerCallback.onSuccess dispatches according to isSuccessOnMainThread,
 * delivering the BannerItem list it has already converted.
 */
package com.renvozo.library.mtsubxml.api

import sdk.vip.subscribe.core.base.log.DebugLog
import sdk.vip.subscribe.ui.common.BannerItem
import sdk.vip.subscribe.ui.common.RequestCallback

/**
 * banner信息请求成功回调
 */
class BannerSuccessTask(
    private val callback: RequestCallback<List<BannerItem>>,
    private val items: List<BannerItem>
) : () -> Unit {
    /**
     * Runs the this action.
     */
    override fun invoke() {
        DebugLog.log("VipSubApiHelper", "getVipSubBanner->inner->onSubRequestSuccess")
        // The list is empty when the response carried no data or no items, because the conversion
        // loop then never runs.
        callback.onSubRequestSuccess(items)
    }
}
