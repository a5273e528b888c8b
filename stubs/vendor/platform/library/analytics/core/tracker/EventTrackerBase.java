package vendor.platform.library.analytics.core.tracker;

import vendor.platform.library.analytics.core.data.EventInjectData;
import vendor.platform.library.analytics.core.data.event.TrackEvent;

/**
 * Stand-in for the analytics vendor kit's tracker type: collects events and takes injected data.
 */
public interface EventTrackerBase {
    void track(TrackEvent event);

    void inject(EventInjectData data);
}
