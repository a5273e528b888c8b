/*
 * Failure step for a redeem code request: calls onSubRequestComplete and then onSubRequestFailed
 * with the stored ErrorResult, in one run.
 */
package com.renvozo.library.mtsubxml.api

import vip.sub.lib.core.model.ErrorResult
import vip.sub.lib.core.model.MdStateResult
import vip.sub.lib.support.callback.ApiCallback

internal class UseRedeemCodeOnFailure(
    private val callback: ApiCallback<MdStateResult>,
    private val error: ErrorResult
) : () -> Unit {
    override fun invoke() {
        callback.onSubRequestComplete()
        callback.onSubRequestFailed(error)
    }
}
