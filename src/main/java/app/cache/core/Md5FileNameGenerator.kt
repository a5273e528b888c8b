/*
 * Names a cache file by the hex MD5 of the URL before its query, so URLs that differ only in their
 * query share one name.
 */
package app.cache.core

import android.net.Uri
import java.security.MessageDigest

/** The MD5 of the URL without its query, plus the file's extension. */
class Md5FileNameGenerator : FileNameGenerator {
    override fun generate(url: String): String {
        val uri = Uri.parse(url)
        val path = uri.path ?: ""
        val base = url.substringBefore('?')
        val digest = MessageDigest.getInstance("MD5").digest(base.toByteArray())
        val name = digest.joinToString("") { "%02x".format(it) }
        val ext = path.substringAfterLast('/').substringAfterLast('.', "")
        // ".../a.mp4?t=1" gives the 32-hex-digit name plus ".mp4"; a missing extension or one
        // longer than four characters is dropped.
        return if (ext.isEmpty() || ext.length > 4) name else "$name.$ext"
    }
}
