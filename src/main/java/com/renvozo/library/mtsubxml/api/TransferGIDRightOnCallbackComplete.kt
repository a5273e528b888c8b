/*
 * Completion step after a successful transfer GID right request: writes a debug log line, then
 * tells the listener the request has finished.
 */
package com.renvozo.library.mtsubxml.api

import vip.sub.lib.core.util.log.DebugLog
import vip.sub.lib.support.callback.ApiCallback
import vip.sub.lib.core.model.SubRequestBody

internal class TransferGIDRightOnCallbackComplete(
    private val callback: ApiCallback<SubRequestBody>
) : () -> Unit {
    override fun invoke() {
        DebugLog.log("VipSubApiHelper", "transferGIDRight->onSubRequestComplete")
        callback.onSubRequestComplete()
    }
}
