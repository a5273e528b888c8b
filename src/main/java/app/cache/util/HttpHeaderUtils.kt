/*
 * Builds and reads the HTTP headers the cache proxy works with: the Range header for an upstream
 * request, a redirect's target, the lengths a response reports, and the response head the proxy
 * writes to a player before any body bytes. The methods keep no state, and shared is one instance
 * that callers can reuse.
 */
package app.cache.util

import app.media.lib.cache.proxy.flow.DataWriter
import app.media.lib.cache.proxy.flow.DownloadRequest
import com.renvozo.lib.videocache3.bean.LastVideoInfoBean
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Response

class HttpHeaderUtils {

    /** "bytes=start-" or, for an exclusive [end], "bytes=start-(end-1)". */
    fun rangeHeader(start: Long, end: Long): String =
        if (end == -1L) "bytes=$start-" else "bytes=$start-${end - 1}"

    /**
     * Resolves a relative Location against url. Null when there is no Location header or url is
     * not a valid HTTP(S) URL.
     */
    fun redirectUrl(url: String, response: Response): String? {
        val location = response.header("Location") ?: return null
        return url.toHttpUrlOrNull()?.resolve(location)?.toString()
    }

    /**
     * The response's own length with [partOnly], else the whole file's: the total of its
     * Content-Range when it has one. -1 when unknown.
     */
    fun contentLength(response: Response, partOnly: Boolean): Int {
        val range = response.header("Content-Range")
        // With "bytes 100-199/5000" this returns 5000. A total of "*" does not parse, so the
        // Content-Length below is used instead.
        if (!partOnly && range != null) {
            range.substringAfterLast('/').toIntOrNull()?.let { return it }
        }
        return response.header("Content-Length")?.toIntOrNull() ?: -1
    }

    companion object {
        val shared = HttpHeaderUtils()

        /** Writes the proxy's response head for the request to the writer. */
        fun writeHeaders(writer: DataWriter, request: DownloadRequest, info: LastVideoInfoBean) {
            val total = info.length.toLong()
            val start = request.range.start
            val head = StringBuilder()
            if (request.isPartial) {
                head.append("HTTP/1.1 206 Partial Content\r\n")
                // Example: a length of 1000 and a start of 200 give "bytes 200-999/1000" and a
                // Content-Length of 800. The end is always the file's last byte.
                head.append("Content-Range: bytes ").append(start).append('-').append(total - 1).append('/').append(total).append("\r\n")
            } else {
                head.append("HTTP/1.1 200 OK\r\n")
            }
            head.append("Content-Length: ").append(total - start).append("\r\n")
            head.append("Content-Type: ").append(info.mime ?: "application/octet-stream").append("\r\n")
            head.append("Accept-Ranges: bytes\r\n")
            head.append("Connection: close\r\n\r\n")
            val bytes = head.toString().toByteArray(Charsets.US_ASCII)
            writer.write(bytes, -1, bytes.size)
        }
    }
}
