package vendor.platform.library.analytics;

import vendor.platform.library.analytics.core.data.event.TrackEvent;
import vendor.platform.library.analytics.support.context.TeemoContext;
import vendor.platform.library.analytics.support.model.param.EventParam;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the analytics vendor kit's event reporter: it records each event it gets (in the
 * order they come, readable through events()) and sends nothing anywhere. It is ready once the
 * kit has the app's context.
 */
public final class EventReporter {
    private static final List<TrackEvent> events = new CopyOnWriteArrayList<>();

    private EventReporter() {
    }

    public static boolean isReady() {
        TeemoContext context = TeemoContext.getInstance();
        return context != null && context.getContext() != null;
    }

    public static void trackEvent(int type, int source, String name, EventParam.Item... items) {
        events.add(new TrackEvent(type, source, name, items));
    }

    /** The events recorded so far. */
    public static List<TrackEvent> events() {
        return events;
    }
}
