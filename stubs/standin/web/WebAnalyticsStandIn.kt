// Stand-in for the analytics and A/B testing services a page reaches through the web view.
// It records what it gets: events in order, and the A/B codes reported, which fetchCodes returns.
package standin.web

import android.content.Context
import web.bridge.sdk.protocol.ABTestingListener
import web.bridge.sdk.protocol.EventListener

object WebAnalyticsStandIn : EventListener, ABTestingListener {
    class Event(val type: Int, val source: Int, val eventId: String, val params: Map<String, String>?)

    val events: MutableList<Event> = java.util.Collections.synchronizedList(ArrayList())
    val reportedCodes: MutableSet<Int> = java.util.Collections.synchronizedSet(LinkedHashSet())

    override fun trackEvent(type: Int, source: Int, eventId: String, params: Map<String, String>?) {
        events.add(Event(type, source, eventId, params))
    }

    override suspend fun fetchCodes(context: Context, excludePublishedCodes: Boolean): IntArray =
        reportedCodes.toIntArray()

    override suspend fun reportCodes(context: Context, codes: IntArray) {
        codes.forEach { reportedCodes.add(it) }
    }
}
