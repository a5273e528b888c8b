/*
 * Enqueues a URL with the system download manager and saves the file under the public Downloads
 * folder. The file name is guessed from the URL, the content disposition and the MIME type. The
 * listener is then told the download id.
 */
package lib.shared.webview.download;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.webkit.URLUtil;

import com.renvozo.library.application.BaseApplication;

/** Hands a page's file download to the system's download manager. */
public final class ApkDownloader {
    private ApkDownloader() {
    }

    public static void download(String url, String contentDisposition, String mimeType, DownloadApkListener listener) {
        Context context = BaseApplication.getApplication();
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // Without a download service, the call returns without telling the listener.
        if (dm == null) {
            return;
        }
        String name = URLUtil.guessFileName(url, contentDisposition, mimeType);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                .setMimeType(mimeType)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name);
        // The id that enqueue returns is the one the listener receives.
        long id = dm.enqueue(request);
        if (listener != null) {
            listener.onDownloadStart(url, id);
        }
    }
}
