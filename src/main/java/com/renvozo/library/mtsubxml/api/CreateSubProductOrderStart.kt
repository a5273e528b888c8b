/*
 * A no-argument function that logs the start of an order-creation request and forwards it to the
 * callback's onStart; invoking it more than once repeats both.
 */
package com.renvozo.library.mtsubxml.api

import vendor.subscribe.sdk.core.bean.PayDetailResult
import vendor.subscribe.sdk.core.base.log.DebugLog
import vendor.subscribe.sdk.ui.data.RequestCallback

class CreateSubProductOrderStart(private val callback: RequestCallback<PayDetailResult>) :
    Function0<Unit> {

    override fun invoke() {
        DebugLog.d("VipSubApiHelper", "createSubProductOrder->onSubRequestStart")
        callback.onStart()
    }
}
