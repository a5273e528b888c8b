/*
 * Copies a stream into a file under the external storage root, in 8 KB chunks. Both streams are
 * closed whatever the outcome. A failed write leaves no partial file and returns null. A finished
 * write is handed to the media scanner. saveStream and saveFile only call save.
 */
package lib.web.bridge.util;

import lib.shared.webview.util.ToastLogUtils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import lib.shared.base.support.io.Closeables;

/** Saves a stream under the shared storage (e.g. DCIM/App/name.jpg) and lets the gallery see it. */
public final class FileSaver {
    private FileSaver() {
    }

    /** The saved file's path, or null when it could not be written. */
    public static String save(InputStream input, Context context, String relativePath, String mimeType) {
        // relativePath is resolved against the external storage root, so it must not start at
        // another root.
        File file = new File(Environment.getExternalStorageDirectory(), relativePath);
        OutputStream out = null;
        try {
            File parent = file.getParentFile();
            if (parent != null) {
                // The result of mkdirs is not checked; if the directories cannot be made, opening
                // the stream throws and the catch below handles it.
                parent.mkdirs();
            }
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                // read may fill less than the whole buffer, so only the first n bytes of each
                // chunk are written.
                out.write(buffer, 0, n);
            }
            out.flush();
        } catch (IOException e) {
            ToastLogUtils.warn("FileSaver", e.toString());
            // The half-written file is removed, so a null result never leaves a truncated file
            // behind.
            file.delete();
            return null;
        } finally {
            Closeables.closeQuietly(out);
            // The input is closed here too, so callers hand its ownership to save and must not
            // reuse it.
            Closeables.closeQuietly(input);
        }
        // The scan runs only after a successful write and is not waited for (no callback), so the
        // gallery may list the file a little later.
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, new String[]{mimeType}, null);
        return file.getAbsolutePath();
    }

    public static String saveStream(InputStream input, Context context, String relativePath, String mimeType) {
        return save(input, context, relativePath, mimeType);
    }

    public static String saveFile(InputStream input, Context context, String relativePath, String mimeType) {
        return save(input, context, relativePath, mimeType);
    }
}
