package lib.shared.webview.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.webview.core.CommonWebView;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

/** The FileProvider authority of the web view's files, and the names and paths of those files. */
public final class ProviderAuthorityHolder {
    private static String authority;

    private ProviderAuthorityHolder() {
    }

    public static void setAuthority(String value) {
        authority = value;
    }

    /** The authority set by the app, else the one the manifest declares for the web view. */
    public static String getAuthority(Context context) {
        return TextUtils.isEmpty(authority) ? context.getPackageName() + ".webview.fileprovider" : authority;
    }

    public static Uri getUriForFile(CommonWebView webView, File file) {
        Context context = webView.getContext();
        return FileProvider.getUriForFile(context, getAuthority(context), file);
    }

    /** A file name for a URL: the MD5 of the URL in hex. */
    public static String toFileName(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            return Integer.toHexString(url.hashCode());
        }
    }

    /** A new file path in the app's cache for a temporary file. */
    public static String createTempFilePath() {
        File dir = new File(BaseApplication.getApplication().getCacheDir(), "webview/temp");
        dir.mkdirs();
        return new File(dir, UUID.randomUUID() + ".jpg").getAbsolutePath();
    }
}
