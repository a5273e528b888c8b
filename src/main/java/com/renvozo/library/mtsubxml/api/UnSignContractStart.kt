/*
 * Start step for an unsign contract request, as a no-argument function object: writes a debug log
 * line, then calls the listener's onSubRequestStart.
 */
package com.renvozo.library.mtsubxml.api

import vip.sub.lib.core.util.log.DebugLog
import vip.sub.lib.support.callback.ApiCallback
import vip.sub.lib.core.model.SubRequestBody

internal class UnSignContractStart(
    private val callback: ApiCallback<SubRequestBody>
) : () -> Unit {
    override fun invoke() {
        DebugLog.log("VipSubApiHelper", "unSignContract->onSubRequestStart")
        callback.onSubRequestStart()
    }
}
