package com.renvozo.library.mtsubxml.api

import sdk.vip.subscribe.core.base.log.DebugLog

/**
 * GID 权益转移请求开始回调
 */
object TransferGidStartTask : () -> Unit {
    /**
     * Runs the this action.
     */
    override fun invoke() {
        // This only writes a log entry; no callback is invoked.
        DebugLog.log("VipSubApiHelper", "transferGIDRight->onSubRequestStart")
    }
}
