/*
 * Logs the start of an entrance product-group request and calls the callback's onStart; as a
 * Function0 it can be passed wherever a no-argument lambda is expected.
 */
package com.renvozo.library.mtsubxml.api

import vendor.subscribe.sdk.core.bean.ProductGroupsResult
import vendor.subscribe.sdk.core.base.log.DebugLog
import vendor.subscribe.sdk.ui.data.RequestCallback

class GetEntranceProductsGroupStart(private val callback: RequestCallback<ProductGroupsResult>) :
    Function0<Unit> {

    override fun invoke() {
        DebugLog.d("VipSubApiHelper", "getEntranceProductsGroup->onSubRequestStart")
        callback.onStart()
    }
}
