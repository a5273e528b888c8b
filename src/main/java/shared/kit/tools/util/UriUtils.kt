package shared.kit.tools.util

import android.net.Uri

object UriUtils {
    /** An app scheme link (not http/https), e.g. mtec://mtui/web?url=... */
    @JvmStatic
    fun isSchemeUri(uri: Uri?): Boolean {
        val scheme = uri?.scheme ?: return false
        return scheme != "http" && scheme != "https"
    }

    /** A web address (http or https). */
    @JvmStatic
    fun isSchemeUrl(url: String?): Boolean =
        url != null && (url.startsWith("http://", true) || url.startsWith("https://", true))
}
