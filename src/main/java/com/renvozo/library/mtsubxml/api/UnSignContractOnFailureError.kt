/*
 * Failure step of an unsign contract request: logs a fixed line without the error's details, then
 * hands the stored ErrorResult to onSubRequestFailed.
 */
package com.renvozo.library.mtsubxml.api

import vip.sub.lib.core.util.log.DebugLog
import vip.sub.lib.support.callback.ApiCallback
import vip.sub.lib.core.model.ErrorResult
import vip.sub.lib.core.model.SubRequestBody

internal class UnSignContractOnFailureError(
    private val callback: ApiCallback<SubRequestBody>,
    private val error: ErrorResult
) : () -> Unit {
    override fun invoke() {
        DebugLog.log("VipSubApiHelper", "unSignContract->onSubRequestFailed")
        callback.onSubRequestFailed(error)
    }
}
