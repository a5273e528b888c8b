package app.cache.url

import app.cache.core.FileNameGenerator
import com.renvozo.lib.videocache3.main.VideoCacheServer
import java.net.URLEncoder

object UrlUtils {
    /** The local proxy URL that serves [playUrl] through the cache. */
    fun cachedUrl(fileNameGenerator: FileNameGenerator, playUrl: String): String {
        return "http://127.0.0.1:" + VideoCacheServer.port + "/" + fileNameGenerator.generate(playUrl) +
                "?url=" + URLEncoder.encode(playUrl, "UTF-8")
    }

    /** The URL to download from for a play URL. */
    fun convert(url: String): String = url.trim()

    fun toPlayUrl(url: String): String = convert(url)
}
