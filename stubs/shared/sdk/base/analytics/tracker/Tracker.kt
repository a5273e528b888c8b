/* Stand-in for the analytics SDK's page tracker: it only records that it was started. */
package shared.sdk.base.analytics.tracker

object Tracker {
    var started = false
        private set

    @JvmStatic
    fun start() {
        started = true
    }
}
