package lib.shared.webview.feature;

/** Extra settings of the web view's pages; the app sets none. */
public class WebH5Config {
}
