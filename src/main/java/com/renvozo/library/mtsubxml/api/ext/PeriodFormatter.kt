package com.renvozo.library.mtsubxml.api.ext

import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.util.ResourceUtils
import vendor.subscription.sdk.internal.data.ProductListData
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Names of subscription periods (unit 1 day, 2 week, 3 month, 4 year) and the expiry date text. */
object PeriodFormatter {
    @JvmStatic
    fun getUnitName(periodUnit: Int): String = ResourceUtils.getString(
        when (periodUnit) {
            1 -> R.string.mtsub_vip__period_unit_day
            2 -> R.string.mtsub_vip__period_unit_week
            3 -> R.string.mtsub_vip__period_unit_month
            else -> R.string.mtsub_vip__period_unit_year
        }
    )

    /** The label of a one-period product ("month", "year"). */
    @JvmStatic
    fun getPeriodLabel(product: ProductListData.ListData): String = getUnitName(product.periodUnit)

    /** The day [expireTime] (ms) falls on. */
    @JvmStatic
    fun formatPeriod(expireTime: Long): String =
        SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date(expireTime))
}
