package com.renvozo.iab.googlepay.internal.util;

import org.greenrobot.eventbus.EventBus;

/** Posts the billing module's events on the app's event bus. */
public final class EventPoster {
    private EventPoster() {
    }

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
