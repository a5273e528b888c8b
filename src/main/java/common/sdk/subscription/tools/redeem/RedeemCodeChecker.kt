package common.sdk.subscription.tools.redeem

import vendor.subscription.sdk.internal.core.config.SubConfig

/**
 * Tells whether a text looks like a redeem code: it must start with one of the prefixes that the
 * subscription server gives with the app's entrance data (EntranceResult.redeemPrefix), which
 * MTSub loads at init; before that no text matches.
 */
object RedeemCodeChecker {
    @JvmStatic
    fun isMatchingPrefix(code: String): Boolean =
        SubConfig.getEntranceInfo()?.redeemPrefix.orEmpty().any { code.startsWith(it) }
}
