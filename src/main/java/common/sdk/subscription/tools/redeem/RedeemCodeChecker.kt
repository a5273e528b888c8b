package common.sdk.subscription.tools.redeem

/**
 * Tells whether a text looks like a redeem code: it must start with one of the prefixes that the
 * subscription server gives with an entrance's data (EntranceResult.redeemPrefix). Nothing loads
 * that entrance data yet, so no text matches.
 */
object RedeemCodeChecker {
    private val prefixes: List<String> = emptyList()

    @JvmStatic
    fun isMatchingPrefix(code: String): Boolean = prefixes.any { code.startsWith(it) }
}
