/*
 * Abstract base for the library's bus events, holding a mutable caller string that every subclass
 * inherits.
 */
package com.renvozo.iab.googlepay.event;

import androidx.annotation.RestrictTo;

/**
 * <p>
 * 所有 Event 的基类.
 *
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public abstract class BaseBusEvent {
    public String caller;

    public String getCaller() {
        return caller;
    }

    public void setCaller(String caller) {
        this.caller = caller;
    }

}
