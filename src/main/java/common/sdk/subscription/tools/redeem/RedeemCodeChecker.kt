package common.sdk.subscription.tools.redeem

/**
 * Tells whether a text looks like a redeem code: it must start with one of the prefixes that the
 * subscription server gives with an entrance's data (EntranceResult.redeemPrefix).
 */
object RedeemCodeChecker {
    @Volatile
    private var prefixes: List<String> = emptyList()

    @JvmStatic
    fun setPrefixes(list: List<String>?) {
        prefixes = list.orEmpty().filter { it.isNotEmpty() }
    }

    @JvmStatic
    fun isMatchingPrefix(code: String): Boolean = prefixes.any { code.startsWith(it) }
}
