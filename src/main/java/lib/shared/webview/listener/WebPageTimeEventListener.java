package lib.shared.webview.listener;

/** A hook type the web view stores for its host; nothing in the app calls into it. */
public interface WebPageTimeEventListener {
}
