/*
 * Receives the bound account id after the login check; only a non-empty id puts the product list
 * into its default loading state and starts payment for the captured product.
 */
package com.renvozo.library.mtsubxml.ui

import com.renvozo.library.mtsub.bean.ProductListData
import com.renvozo.library.mtsub.core.log.DebugLog

class ProductPaymentSubmitClickLambda(
    private val fragment: VipSubMDDialogFragment,
    private val product: ProductListData.ListData
) : (String?) -> Unit {
    override fun invoke(bindId: String?) {
        DebugLog.d("VipSubDialogFragment", "onProductPaymentSubmitClick,bindId($bindId)")
        if (bindId != null && bindId.length > 0) {
            fragment.setProductListLoadingDefault()
            fragment.payWithBindId(product, bindId)
        }
    }

}
