package lib.common.puff;

/**
 * One timed line of an upload's step and result log.
 */
public class LogMessage {
    public final long time = System.currentTimeMillis();
    public final String message;

    public LogMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return time + " " + message;
    }
}
