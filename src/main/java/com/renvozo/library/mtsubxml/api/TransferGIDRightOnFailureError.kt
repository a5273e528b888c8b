/*
 * Failure step of a transfer GID right request: logs a line that includes the error's string form,
 * then hands the same ErrorResult to onSubRequestFailed.
 */
package com.renvozo.library.mtsubxml.api

import vip.sub.lib.core.model.ErrorResult
import vip.sub.lib.core.util.log.DebugLog
import vip.sub.lib.support.callback.ApiCallback
import vip.sub.lib.core.model.SubRequestBody

internal class TransferGIDRightOnFailureError(
    private val error: ErrorResult,
    private val callback: ApiCallback<SubRequestBody>
) : () -> Unit {
    override fun invoke() {
        DebugLog.log("VipSubApiHelper", "transferGIDRight->onSubRequestFailed:" + error)
        callback.onSubRequestFailed(error)
    }
}
