/*
 * Checks that reporting an attribution failure records one tracked event with the expected name,
 * source and parameters. The list size is taken before the call, so the new event is read at that
 * old size as its index.
 */
package com.renvozo.library.analytics;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import vendor.platform.library.analytics.EventReporter;
import vendor.platform.library.analytics.core.data.event.TrackEvent;

@RunWith(RobolectricTestRunner.class)
public class TeemoIrregularUtilsTest {
    @Test
    public void attributionFailureIsTracked() throws InterruptedException {
        int before = EventReporter.events().size();
        TeemoIrregularUtils.INSTANCE.onAppsFlyerAttributionFailure("timeout");
        // The event may appear some time after the call returns, so this polls every 50 ms for up
        // to about 5 seconds until the list grows. If it never grows, get(before) below throws
        // instead of asserting.
        for (int i = 0; i < 100 && EventReporter.events().size() == before; i++) {
            Thread.sleep(50);
        }
        TrackEvent event = EventReporter.events().get(before);
        assertEquals("channel_af_fail", event.name);
        assertEquals(1026, event.source);
        assertEquals("1", event.params.get("type"));
        assertEquals("timeout", event.params.get("message"));
    }
}
