package sdk.sub.core.ui.util

import java.text.NumberFormat

/** Amounts of coins and cash as the cart shows them, with digit grouping. */
object PriceFormatUtil {
    @JvmStatic
    fun format(amount: Long): String = NumberFormat.getIntegerInstance().format(amount)
}
