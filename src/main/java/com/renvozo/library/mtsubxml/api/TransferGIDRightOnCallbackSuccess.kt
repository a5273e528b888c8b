/*
 * Success step of a transfer GID right request: logs, then passes the SubRequestBody it was built
 * with to the listener's onSubRequestSuccess.
 */
package com.renvozo.library.mtsubxml.api

import vip.sub.lib.core.util.log.DebugLog
import vip.sub.lib.support.callback.ApiCallback
import vip.sub.lib.core.model.SubRequestBody

internal class TransferGIDRightOnCallbackSuccess(
    private val callback: ApiCallback<SubRequestBody>,
    private val requestBody: SubRequestBody
) : () -> Unit {
    override fun invoke() {
        DebugLog.log("VipSubApiHelper", "transferGIDRight->onSubRequestSuccess")
        callback.onSubRequestSuccess(requestBody)
    }
}
