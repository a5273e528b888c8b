package vendor.platform.library.analytics.gid;

/**
 * Stand-in for the analytics vendor kit's device-id (gid) manager: keeps the pre-link setting.
 */
public final class GidManager {
    private static volatile boolean preLink;

    private GidManager() {
    }

    public static void setPreLink(boolean link) {
        preLink = link;
    }
}
