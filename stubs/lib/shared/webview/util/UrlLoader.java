// Stand-in for the offline H5 package service (it downloads and unpacks a page module by softId).
// There is no such service here: every module reports at once that it is ready (state 1004), so
// the web view loads its page from the network.
package lib.shared.webview.util;

public final class UrlLoader {
    private UrlLoader() {
    }

    public interface ModularUncompressListener {
        void onModularUncompressState(int state, boolean isSuccess);
    }

    public static void loadModular(String softId, String channel, ModularUncompressListener listener) {
        listener.onModularUncompressState(1004, false);
    }
}
