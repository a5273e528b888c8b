package lib.video.cache.core.util

object UrlParser {
    /** The last path segment of a URL, without its query. */
    fun getFileName(url: String): String = url.substringBefore('?').substringBefore('#').substringAfterLast('/')
}
