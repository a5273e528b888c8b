/*
 * Completion step used when an unsign contract request fails: logs, then calls
 * onSubRequestComplete, matching the success-side completion step.
 */
package com.renvozo.library.mtsubxml.api

import vip.sub.lib.core.util.log.DebugLog
import vip.sub.lib.support.callback.ApiCallback
import vip.sub.lib.core.model.SubRequestBody

internal class UnSignContractOnFailureComplete(
    private val callback: ApiCallback<SubRequestBody>
) : () -> Unit {
    override fun invoke() {
        DebugLog.log("VipSubApiHelper", "unSignContract->onSubRequestComplete")
        callback.onSubRequestComplete()
    }
}
