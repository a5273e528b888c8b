package vendor.platform.library.analytics.core.network;

/**
 * Stand-in for the analytics vendor kit's network settings: keeps whether an upload first checks
 * for an active network.
 */
public final class NetworkConfig {
    private static volatile boolean checkActiveNetwork;

    private NetworkConfig() {
    }

    public static void setCheckActiveNetwork(boolean check) {
        checkActiveNetwork = check;
    }
}
