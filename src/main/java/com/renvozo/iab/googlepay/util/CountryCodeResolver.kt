package com.renvozo.iab.googlepay.util

import com.android.billingclient.api.SkuDetails
import java.util.Currency
import java.util.Locale

/** The store country a product's price is given for, from the price's currency. */
object CountryCodeResolver {
    fun getCountryCode(sku: SkuDetails?): String {
        val currency = sku?.priceCurrencyCode ?: return ""
        return Locale.getAvailableLocales().firstOrNull { locale ->
            locale.country.length == 2 && runCatching { Currency.getInstance(locale).currencyCode == currency }.getOrDefault(false)
        }?.country ?: ""
    }
}
