/*
 * Compresses a bitmap into the file at a path; the result is true only when compression succeeded
 * and the stream closed without error.
 */
package sdk.common.web.util;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

/** Writes a bitmap to a file. */
public final class ImageSaver {
    private ImageSaver() {
    }

    public static boolean saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format, int quality) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            // The quality runs from 0 to 100, and PNG ignores it.
            return bitmap.compress(format, quality, out);
        } catch (IOException e) {
            // This also catches an IOException from closing the stream, so a compress that
            // succeeded can still return false.
            return false;
        }
    }
}
