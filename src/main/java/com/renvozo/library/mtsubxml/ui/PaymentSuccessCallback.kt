/*
 * Confirm listener for a finished payment. On confirm it reports the payment detail and product to
 * the optional pay-flow callback. It then starts the dismiss animation on the fragment's
 * background and content views and resets the shared subscription state. This version reads
 * binding directly, while ProductSubmitCallback null-checks it first.
 */
package com.renvozo.library.mtsubxml.ui

import com.renvozo.library.mtsub.bean.PayDetailResult
import com.renvozo.library.mtsub.bean.ProductListData
import com.renvozo.library.mtsubxml.callback.PayFlowCallback
import com.renvozo.library.mtsubxml.helper.VipSubAnimationHelper
import com.renvozo.library.mtsubxml.util.VipSubStateHelper
import com.renvozo.library.mtsubxml.util.VipSubDialogHelper

class PaymentSuccessCallback(
    private val presenter: PayFlowCallback?,
    private val detail: PayDetailResult,
    private val product: ProductListData.ListData,
    private val fragment:VipSubMDDialogFragment
) : VipSubDialogHelper.OnConfirmListener {
    override fun onConfirm() {
        presenter?.onPaySuccess(detail, product)
        val bgView = fragment.binding.backgroundView
        VipSubAnimationHelper.playDismissAnimation(
            bgView,
            fragment.binding.contentLayout,fragment
        )
        VipSubStateHelper.reset()
    }
}
