package com.renvozo.library.mtsubxml.ui.product

import vendor.subscription.sdk.internal.data.ProductListData

/** What the product list tells its window: a selection, a card first seen, a countdown run out. */
interface VipSubProductListener {
    fun onProductSelected(product: ProductListData.ListData, position: Int)
    fun onProductExposed(product: ProductListData.ListData, position: Int)
    fun onCountdownFinished()
}
