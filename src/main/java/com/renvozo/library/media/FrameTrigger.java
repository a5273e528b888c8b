/*
 * Two-state latch that fires once per trigger-then-release cycle. A frame equal to triggerId arms
 * it, a later event found in triggerIds releases it, and onEvent returns true only on that
 * release.
 */
package com.renvozo.library.media;

import androidx.annotation.Nullable;

import java.util.Set;

public final class FrameTrigger {
    public final int triggerId;
    public final Set<Integer> triggerIds;
    public TriggerState state;
    @Nullable public Long triggerTime;
    @Nullable public Long releaseTime;

    public FrameTrigger(int triggerId, Set<Integer> triggerIds) {
        this.triggerId = triggerId;
        this.triggerIds = triggerIds;
        this.state = TriggerState.WAITING_FOR_TRIGGER;
        this.triggerTime = null;
        this.releaseTime = null;
    }

    public boolean onEvent(long timestamp, @Nullable Integer frame, @Nullable Integer event) {
        final boolean isTriggerFrame = frame != null && frame == triggerId;
        final boolean isReleaseEvent = triggerIds.contains(event);
        // Arming returns early, so one call never both arms and releases. For example, onEvent(10,
        // triggerId, x) returns false, then onEvent(12, null, x) with x in triggerIds returns
        // true.
        if (state == TriggerState.WAITING_FOR_TRIGGER && (triggerTime == null || timestamp > triggerTime) && isTriggerFrame) {
            state = TriggerState.TRIGGERED;
            triggerTime = timestamp;
            return false;
        }
        if (state == TriggerState.TRIGGERED && (releaseTime == null || timestamp > releaseTime) && isReleaseEvent) {
            state = TriggerState.WAITING_FOR_TRIGGER;
            releaseTime = timestamp;
            return true;
        }
        return false;
    }

    public enum TriggerState {
        WAITING_FOR_TRIGGER, TRIGGERED
    }
}
