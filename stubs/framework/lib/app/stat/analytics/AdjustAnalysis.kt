/* Stand-in for the attribution analytics reports of shares: it records them and sends nothing. */
package framework.lib.app.stat.analytics

object AdjustAnalysis {
    val reports = mutableListOf<String>()

    @JvmStatic
    fun reportShareStart() {
        reports.add("share_start")
    }

    @JvmStatic
    fun reportShareResult(result: Int, code: Int, message: String) {
        reports.add("share_result $result $code $message")
    }
}
