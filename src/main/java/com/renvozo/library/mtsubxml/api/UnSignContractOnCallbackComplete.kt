/*
 * Completion step after a successful unsign contract request: writes a debug log line, then calls
 * the listener's onSubRequestComplete.
 */
package com.renvozo.library.mtsubxml.api

import vip.sub.lib.core.util.log.DebugLog
import vip.sub.lib.support.callback.ApiCallback
import vip.sub.lib.core.model.SubRequestBody

internal class UnSignContractOnCallbackComplete(
    private val callback: ApiCallback<SubRequestBody>
) : () -> Unit {
    override fun invoke() {
        DebugLog.log("VipSubApiHelper", "unSignContract->onSubRequestComplete")
        callback.onSubRequestComplete()
    }
}
