/*
 * Reads a whole file into memory and returns its bytes as one base64 string; a missing or
 * unreadable file throws IOException.
 */
package sdk.common.webview.util;

import android.util.Base64;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public final class FileEncoder {
    private FileEncoder() {
    }

    /** The file's bytes in base64 (no line breaks). */
    public static String encodeToBase64(String path) throws IOException {
        return Base64.encodeToString(Files.readAllBytes(Paths.get(path)), Base64.NO_WRAP);
    }
}
