package com.renvozo.lib.videocache3.log;

/** Whether the video cache writes its debug log. */
public class LogConfig {
    private volatile boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
