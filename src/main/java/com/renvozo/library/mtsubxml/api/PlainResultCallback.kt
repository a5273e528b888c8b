/*
 * Forwards an order-creation result or error straight to the RequestCallback, on whatever thread
 * MTSub calls back on, with no onComplete call and no logging.
 */
package com.renvozo.library.mtsubxml.api

import com.renvozo.library.mtsub.MTSub
import vendor.subscribe.sdk.core.bean.ErrorResult
import vendor.subscribe.sdk.core.bean.OrderCreateResult
import vendor.subscribe.sdk.ui.data.RequestCallback

internal class PlainResultCallback(private val callback: RequestCallback<OrderCreateResult>) :
    MTSub.Callback<OrderCreateResult> {
    override fun onCallback(requestBody: OrderCreateResult) {
        callback.onSuccess(requestBody)
    }

    override fun onFailure(error: ErrorResult) {
        callback.onError(error)
    }
}
