/*
 * Parses the cookie store's cookie string for a URL into an ordered name-to-value map, and joins
 * such a map back into a single Cookie request header.
 */
package lib.shared.webview.client;

import android.text.TextUtils;
import android.webkit.CookieManager;

import java.util.LinkedHashMap;
import java.util.Map;

/** Reads the cookie store's cookies for a URL and puts them on a request's headers. */
public final class CookieHelper {
    private static final CookieHelper INSTANCE = new CookieHelper();

    public static CookieHelper getInstance() {
        return INSTANCE;
    }

    public Map<String, String> getCookies(String url) {
        Map<String, String> cookies = new LinkedHashMap<>();
        String all = null;
        try {
            // A runtime error while reading the cookie store is treated as having no cookies.
            all = CookieManager.getInstance().getCookie(url);
        } catch (RuntimeException e) {
            // no cookie store
        }
        if (TextUtils.isEmpty(all)) {
            return cookies;
        }
        for (String part : all.split(";")) {
            int eq = part.indexOf('=');
            // Parts with no '=' or with an empty name are skipped, and only the first '=' splits,
            // so " a=b=c" gives a → "b=c".
            if (eq > 0) {
                cookies.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
            }
        }
        return cookies;
    }

    public void applyCookies(Map<String, String> headers, Map<String, String> cookies) {
        if (headers == null || cookies == null || cookies.isEmpty()) {
            return;
        }
        // Builds, for example, "a=1; b=2" from {a=1, b=2}, in the map's order.
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : cookies.entrySet()) {
            if (sb.length() > 0) {
                sb.append("; ");
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        // This replaces any Cookie header already in the map.
        headers.put("Cookie", sb.toString());
    }
}
