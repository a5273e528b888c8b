/*
 * Completion step used when a transfer GID right request fails: logs, then calls
 * onSubRequestComplete, the same calls as the success-side completion step.
 */
package com.renvozo.library.mtsubxml.api

import vip.sub.lib.core.util.log.DebugLog
import vip.sub.lib.support.callback.ApiCallback
import vip.sub.lib.core.model.SubRequestBody

internal class TransferGIDRightOnFailureComplete(
    private val callback: ApiCallback<SubRequestBody>
) : () -> Unit {
    override fun invoke() {
        DebugLog.log("VipSubApiHelper", "transferGIDRight->onSubRequestComplete")
        callback.onSubRequestComplete()
    }
}
