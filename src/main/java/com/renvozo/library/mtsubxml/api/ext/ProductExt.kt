package com.renvozo.library.mtsubxml.api.ext

import vendor.subscription.sdk.internal.data.ProductListData
import java.util.Locale

/** What the windows show of a product: its key, prices, texts, channel and agreement rule. */
object ProductExt {
    @JvmStatic
    fun getProductKey(product: ProductListData.ListData): String = product.productId

    @JvmStatic
    fun getProductType(product: ProductListData.ListData): Int = product.productType

    @JvmStatic
    fun buildPricePrefix(product: ProductListData.ListData): String = product.currencySymbol

    /** The price in the currency's main unit (the server gives cents) with [decimals] places. */
    @JvmStatic
    fun buildPriceValue(product: ProductListData.ListData, decimals: Int): String =
        formatAmount(product.price, decimals)

    @JvmStatic
    fun buildBadgePriceValue(product: ProductListData.ListData, decimals: Int): String =
        buildPriceValue(product, decimals)

    /** The original price when it is above the price, else "". */
    @JvmStatic
    fun buildOriginalPrice(product: ProductListData.ListData): String =
        if (product.originalPrice > product.price) product.currencySymbol + formatAmount(product.originalPrice, 2) else ""

    /** The price of one period unit when the product spans several, else "". */
    @JvmStatic
    fun buildUnitText(product: ProductListData.ListData): String {
        if (product.periodCount <= 1) return ""
        return product.currencySymbol + formatAmount(product.price / product.periodCount, 2) + "/" +
            PeriodFormatter.getUnitName(product.periodUnit)
    }

    @JvmStatic
    fun buildPromotionTipsText(product: ProductListData.ListData): String = product.promotion()?.tipsText() ?: ""

    /** The product the server marks selected, else the first. */
    @JvmStatic
    fun getDefaultSelectedIndex(productList: ProductListData): Int =
        productList.data.indexOfFirst { it.selected == 1 }.coerceAtLeast(0)

    @JvmStatic
    fun getPayChannel(product: ProductListData.ListData): ProductListData.PayChannelInfo? = product.payChannel

    @JvmStatic
    fun getSubmitTitle(product: ProductListData.ListData): String = product.explain().buttonText()

    @JvmStatic
    fun getSubmitSubtitle(product: ProductListData.ListData): String = product.explain().buttonSubText()

    /** The buyer must tick the agreement before paying for this product. */
    @JvmStatic
    fun needAgreement(product: ProductListData.ListData): Boolean = product.agreementInfo.mustCheck == 1

    private fun formatAmount(cents: Long, decimals: Int): String =
        String.format(Locale.US, "%.${decimals}f", cents / 100.0)
}
