/*
 * Success step for a redeem code request: calls onSubRequestComplete and then onSubRequestSuccess
 * in one run, with no log line.
 */
package com.renvozo.library.mtsubxml.api

import vip.sub.lib.core.model.MdStateResult
import vip.sub.lib.support.callback.ApiCallback

internal class UseRedeemCodeOnCallback(
    private val callback: ApiCallback<MdStateResult>,
    private val requestBody: MdStateResult
) : () -> Unit {
    override fun invoke() {
        callback.onSubRequestComplete()
        callback.onSubRequestSuccess(requestBody)
    }
}
