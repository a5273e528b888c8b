/*
 * Names the home and certificate analytics events and writes each one, with its parameter map, to
 * the info log under the EventTracker tag.
 */
package shared.app.core.stat.event

import common.sdk.logging.core.StatsLogger

/** The app's analytics events: each is logged with its parameters (no analytics service here). */
object EventTracker {
    /**
     * Returns the object itself.
     */
    val tracker: EventTracker get() = this

    @JvmStatic
    fun trackEvent(name: String, params: Map<String, Any?>) {
        StatsLogger.i("EventTracker", "$name $params")
    }

    fun trackAccountClick(uid: String) = trackEvent("snappass_home_account_click", mapOf("uid" to uid))

    fun trackPipClick(uid: String) = trackEvent("snappass_home_pip_click", mapOf("uid" to uid))

    fun trackSearchClick(uid: String) = trackEvent("snappass_home_search_click", mapOf("uid" to uid))

    fun trackServiceClick() = trackEvent("snappass_home_service_click", emptyMap())

    /**
     * A null flag stays in the map and is logged as null.
     */
    fun trackBannerClick(flag: String?, uid: String) =
        trackEvent("snappass_home_banner_click", mapOf("flag" to flag, "uid" to uid))

    fun onCertificateClick(id: Int) = trackEvent("snappass_certificate_click", mapOf("id" to id))
}
