/*
 * Reads the picked image file, base64-encodes it into a JPEG data URL, and delivers it to the page
 * by running MTJs.postMessage with an openAlbum handler message.
 */
package com.renvozo.webview.mtscript;

import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.JsonObject;
import com.renvozo.webview.core.CommonWebView;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import lib.shared.webview.util.ToastLogUtils;

/** Hands the image the user picked from the album (or cropped) to the page that asked for it. */
public final class MTCommandOpenAlbumScript {
    public static final String HANDLER = "openAlbum";

    private MTCommandOpenAlbumScript() {
    }

    /** {@code MTJs.postMessage({"handler":"openAlbum","data":{"image":"data:image/jpeg;base64,.."}})}. */
    public static void postImageResult(CommonWebView webView, String path) {
        // A null view or a null or empty path sends nothing to the page.
        if (webView == null || TextUtils.isEmpty(path)) {
            return;
        }
        JsonObject data = new JsonObject();
        // Reads the whole file into memory. NO_WRAP keeps the base64 text on one line, so the data
        // URL contains no line breaks.
        try {
            data.addProperty("image", "data:image/jpeg;base64,"
                    + Base64.encodeToString(Files.readAllBytes(Paths.get(path)), Base64.NO_WRAP));
        } catch (IOException e) {
            ToastLogUtils.warn("MTCommandOpenAlbumScript", e.toString());
            // A read failure is only logged, and the page gets no message.
            return;
        }
        JsonObject json = new JsonObject();
        json.addProperty("handler", HANDLER);
        json.add("data", data);
        // The JsonObject's toString gives its JSON text, so the script passes the object inline as
        // MTJs.postMessage({...}).
        webView.executeJavascript("MTJs.postMessage(" + json + ")");
    }
}
