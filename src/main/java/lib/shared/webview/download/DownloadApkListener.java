package lib.shared.webview.download;

/** Told when a page's APK download was handed to the system's download manager. */
public interface DownloadApkListener {
    void onDownloadStart(String url, long downloadId);
}
