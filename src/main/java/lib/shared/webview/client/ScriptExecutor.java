package lib.shared.webview.client;

import android.webkit.WebView;

/** Runs a script in a page and hands its result to a callback, until released. */
public class ScriptExecutor {
    private volatile boolean released;

    public void execute(WebView webView, String script, final ScriptResultCallback callback) {
        if (released) {
            return;
        }
        webView.evaluateJavascript(script, value -> {
            if (!released && callback != null) {
                callback.onResult(value);
            }
        });
    }

    public void release() {
        released = true;
    }
}
