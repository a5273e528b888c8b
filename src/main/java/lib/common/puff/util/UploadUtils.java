/*
 * Small helpers for uploads: a Uri's path with "" for none, the content type sent for a file, and
 * a throwable's stack trace as text.
 */
package lib.common.puff.util;

import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.puff.PuffBean;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URLConnection;

public final class UploadUtils {
    private UploadUtils() {
    }

    /** The path of a Uri, or "" for none. */
    public static String getPath(Uri uri) {
        if (uri == null || uri.getPath() == null) {
            return "";
        }
        return uri.getPath();
    }

    /** The option's content type when one was set, else the type the file's suffix names. */
    public static String getContentType(PuffBean bean) {
        String defaultType = "application/octet-stream";
        // An option type equal to application/octet-stream counts as unset, so the suffix is tried
        // instead. With suffix "jpg" the guess is image/jpeg, and a suffix with no known type
        // gives application/octet-stream.
        if (bean.getOption() != null && !TextUtils.isEmpty(bean.getOption().contentType)
                && !defaultType.equals(bean.getOption().contentType)) {
            return bean.getOption().contentType;
        }
        String guessed = URLConnection.guessContentTypeFromName("file." + bean.getSuffix());
        return guessed != null ? guessed : defaultType;
    }

    public static String getStackTraceString(Throwable e) {
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
