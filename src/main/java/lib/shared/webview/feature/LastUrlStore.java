package lib.shared.webview.feature;

/** A script kept to run when a web view comes back to the front; nothing stores one yet. */
public final class LastUrlStore {
    private static volatile String lastUrl;

    private LastUrlStore() {
    }

    public static String getLastUrl() {
        return lastUrl;
    }
}
