/*
 * Confirm listener for a completed product purchase. It first reports a PayResultData to the
 * window callback, then reports the payment detail to the pay-flow callback. After that it starts
 * the dismiss animation and resets the shared subscription state. Both callbacks are optional and
 * skipped when null.
 */
package com.renvozo.library.mtsubxml.ui

import com.renvozo.library.mtsubxml.MTSubXml
import com.renvozo.library.mtsub.bean.PayDetailResult
import com.renvozo.library.mtsub.bean.ProductListData
import com.renvozo.library.mtsub.bean.PayResultData
import com.renvozo.library.mtsubxml.callback.PayFlowCallback
import com.renvozo.library.mtsubxml.helper.VipSubAnimationHelper
import com.renvozo.library.mtsubxml.util.VipSubStateHelper
import com.renvozo.library.mtsubxml.util.VipSubDialogHelper

class ProductSubmitCallback(
    private val product: ProductListData.ListData,
    private val fragment: VipSubMDDialogFragment,
    val callback: MTSubXml.VipWindowCallback?,
    val presenter: PayFlowCallback?,
    private val detail: PayDetailResult
) : VipSubDialogHelper.OnConfirmListener {
    override fun onConfirm() {
        callback?.onPayResult(
            PayResultData(true, false), product
        )
        presenter?.onPaySuccess(detail, product)
        // The animation is skipped when the binding or its background view is null, but the state
        // reset below still runs.
        val bgView = fragment.binding?.backgroundView
        if (bgView != null) {
            VipSubAnimationHelper.playDismissAnimation(
                bgView, fragment.binding.contentLayout, fragment
            )

        }
        VipSubStateHelper.reset()
    }
}
