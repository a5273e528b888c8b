/*
 * Holds one shared, synchronized list of web views. register ignores a view that is already
 * listed, so each view appears at most once.
 */
package lib.shared.webview.client;

import com.renvozo.webview.core.CommonWebView;

import java.util.ArrayList;
import java.util.List;

/** The web views now attached to a window. */
public final class WebViewRegistry {
    private static final WebViewRegistry INSTANCE = new WebViewRegistry();
    private final List<CommonWebView> views = new ArrayList<>();

    public static WebViewRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized void register(CommonWebView view) {
        if (!views.contains(view)) {
            views.add(view);
        }
    }

    public synchronized void unregister(CommonWebView view) {
        // Removing a view that is not listed does nothing.
        views.remove(view);
    }
}
