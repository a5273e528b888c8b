/*
 * Receives the string result of a script run in a page.
 */
package lib.shared.webview.client;

public interface ScriptResultCallback {
    void onResult(String result);
}
