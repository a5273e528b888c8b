package com.renvozo.library.mtsubxml.api

import vendor.subscription.sdk.internal.data.PayDetailResult
import vendor.subscription.sdk.internal.data.ProductListData

/** The steps of a payment a page started, and the page's end. */
interface PayProgressListener {
    fun onPayStart()

    /** The server confirmed [data] paid (status 1). */
    fun onPaySuccess(progressCheckData: PayDetailResult, data: ProductListData.ListData)
    fun onPageClosed()
    fun onPayCancel()
    fun onPayFail()
}
