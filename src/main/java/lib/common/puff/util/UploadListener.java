/*
 * Gathers what one upload went through for the callback's onError and onResponse. The lists are
 * synchronized so several threads can append at once, though iterating one still needs a lock on
 * that list.
 */
package lib.common.puff.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lib.common.puff.LogMessage;

/**
 * What one upload went through: threads, mode, token expiry, the hosts it reached and its steps.
 */
public class UploadListener {
    public int uploadThreads;
    public int uploadMode;
    public long tokenExpireTime;
    public final List<String> hosts = Collections.synchronizedList(new ArrayList<>());
    public final List<String> hostIps = Collections.synchronizedList(new ArrayList<>());
    public final List<LogMessage> steps = Collections.synchronizedList(new ArrayList<>());
    public final List<LogMessage> results = Collections.synchronizedList(new ArrayList<>());

    public void appendStep(LogMessage message) {
        steps.add(message);
    }

    public void appendResult(LogMessage message) {
        results.add(message);
    }
}
