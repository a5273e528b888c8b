/*
 * Picks the URL a video is played from and steers away from hosts that have failed.
 * findBestPlayUrl puts the real file name into the source URL and swaps its host for a configured
 * CDN host with no recorded errors. onError counts a failure against the host of the URL that
 * failed, which moves later lookups to another CDN or makes them return null. resetErrorCounts
 * clears the counts. The three methods share the per-host counts and are synchronized on the
 * instance. The companion picks a per-resolution URL from a dispatch bean.
 */
package com.renvozo.lib.videocache3.dispatch

import android.net.Uri
import com.renvozo.lib.videocache3.bean.VideoDataBean
import com.renvozo.lib.videocache3.main.VideoResolution
import com.renvozo.lib.videocache3.qingcdn.QingCdnTransformException
import com.renvozo.lib.videocache3.statistic.StatisticManager
import app.cache.core.FileNameGenerator
import com.renvozo.lib.videocache3.log.Logger
import lib.video.cache.core.dispatch.DispatchOnlineConfig
import app.cache.url.UrlUtils
import lib.video.cache.core.util.UrlParser

class DispatchControllerV2(private val fileNameGenerator: FileNameGenerator) {

    /**
     * Failure count per host, filled by onError and cleared by resetErrorCounts; a missing key
     * counts as zero errors.
     */
    private val hostErrorCountMap: LinkedHashMap<String, Int> by lazy {
        LinkedHashMap<String, Int>(4)
    }

    /**
     * 查找最佳调度 url
     */
    @Synchronized
    fun findBestPlayUrl(sourceUrl: String, realPlayFileName: String): String? {
        val uri = Uri.parse(sourceUrl)
        // Throws if the source URL has no host.
        val host = uri.host!!
        if (Logger.isLogOpen) {
            Logger.debug(TAG, "find best fileName $realPlayFileName")
        }

        var bestHost: String? = null
        // Starting at 1 lets only hosts with zero errors win, and the first such host in config
        // order stays because equal counts don't replace it; for example, hosts a(1), b(0), c(0)
        // give b.
        var bestHostErrorCount = 1
        // 找到错误次数最小的 CDN host
        val cdHosts = DispatchOnlineConfig.getCdnHosts(host)
        cdHosts?.forEach {
            val errorCount: Int = hostErrorCountMap[it] ?: 0
            if (errorCount < bestHostErrorCount) {
                bestHostErrorCount = errorCount
                bestHost = it
            }
        }

        if (Logger.isLogOpen) {
            Logger.debug(TAG, "cacheFlow find best cdn $bestHost")
        }

        var bestPlayUrl: String? = null
        // With no error-free CDN host, the source host is used only if it has never failed;
        // otherwise null is returned.
        if (bestHost == null) {
            // 没有找到 CDN 调度地址 ,使用源地址
            val errorCount: Int = hostErrorCountMap[host] ?: 0
            if (errorCount > 0) {
                // 已经出错了,没有可播放的 URL
                if (Logger.isLogOpen) {
                    Logger.debug(TAG, "cacheFlow not url to play, stop.")
                }
            } else {
                if (Logger.isLogOpen) {
                    Logger.debug(TAG, "cacheFlow host error full, use source url $sourceUrl")
                }
                // 还没有出错,可以继续使用源地址
                val playUrl = buildPlayUrl(sourceUrl, realPlayFileName)
                bestPlayUrl = playUrl
            }

        } else {
            //替换成新的cdn地址
            var playUrl = buildPlayUrl(sourceUrl, realPlayFileName)
            // String.replace swaps every occurrence of the host text in the URL, not only the
            // authority part.
            val finalUrlStr = playUrl.replace(host, bestHost!!)
            if (Logger.isLogOpen) {
                Logger.debug(TAG, "find best cdn url $finalUrlStr")
            }
            playUrl = UrlUtils.toPlayUrl(finalUrlStr)
            if (Logger.isLogOpen) {
                Logger.debug(TAG, "cacheFlow find best play url $playUrl")
            }
            bestPlayUrl = playUrl
        }
        return bestPlayUrl
    }

    private fun buildPlayUrl(sourceUrl: String, realPlayFileName: String): String {
        val fileName = UrlParser.getFileName(sourceUrl)
        // Every occurrence of the parsed file name in the URL is replaced by the real file name.
        val playUrl = sourceUrl.replace(fileName, realPlayFileName)
        return playUrl
    }

    /**
     * 已经出错了
     */
    @Synchronized
    fun onError(sourceUrl: String, playUrl: String, e: Exception) {
        // Statistics are keyed by the generated file name of the source URL, while the error count
        // goes to the host of the URL that was actually played.
        reportToStatistic(fileNameGenerator.generate(sourceUrl), e)
        val uri = Uri.parse(playUrl)
        val host = uri.host
        if (host != null) {
            val errorCount = hostErrorCountMap[host] ?: 0
            hostErrorCountMap[host] = errorCount + 1
            if (Logger.isLogOpen) {
                Logger.debug(TAG, "cacheFlow onError $host ${errorCount + 1}")
            }
        }
    }

    /**
     * 重置错误次数
     */
    @Synchronized
    fun resetErrorCounts() {
        hostErrorCountMap.clear()
        if (Logger.isLogOpen) {
            Logger.debug(TAG, "cacheFlow hostErrorCountMap reset")
        }
    }


    companion object {
        private const val TAG = "DispatchControllerV2"
        /**
         * 获取最适合的(大小)播放地址
         * @param sourceUrl 源播放地址
         * @param bean     调度返回
         * @param preferredVideoSize  期望的视频大小
         */
        fun getPlayUrl(sourceUrl: String, bean: VideoDataBean?, preferredVideoSize: VideoResolution): String {
            if (bean == null) {
                return sourceUrl
            }
            // A missing bean or a bean with no usable map leaves the source URL in use.
            val file = selectVideoMap(bean, preferredVideoSize)
            if (file == null) {
                if (Logger.isLogOpen) {
                    Logger.log("video file map not found.")
                }
                return sourceUrl
            }
            // The first entry is the default, and the entry keyed by the requested size is
            // preferred; for example, keys 480 and 720 with 720 requested return the 720 URL,
            // while a request for 1080 returns the first entry.
            var url = firstValue(file)
            if (file[preferredVideoSize.size.toString()] != null) {
                url = file[preferredVideoSize.size.toString()]
            }

            return url ?: sourceUrl
        }

        /**
         * H.265 wins when it has the requested size, then H.264 when it has it; if neither has it,
         * H.265 is returned if present, else H.264, else null.
         */
        internal fun selectVideoMap(bean: VideoDataBean?, preferVideoResolution: VideoResolution): Map<String, String>? {
            if (bean == null) {
                return null
            }
            //查看是否有h265
            val map = bean.h265
            if (map != null && map.containsKey(preferVideoResolution.size.toString())) {
                return bean.h265
            }

            //返回h264
            val mapH264 = bean.h264
            if (mapH264 != null && mapH264.containsKey(preferVideoResolution.size.toString())) {
                return bean.h264
            }

            return bean.h265 ?: bean.h264
        }

        /**
         * 上报给统计
         */
        private fun reportToStatistic(fileName: String, e: Throwable) {
            val st = StatisticManager.getStatistic(fileName)
            if (st != null) {
                // A QingCdnTransformException counts as a CDN error and any other exception as a
                // source error; nothing is recorded when the file name has no statistic.
                if (e is QingCdnTransformException) {
                    //CDN调度错误
                    st.onCdnError(0, e.toString())
                } else {
                    //源域名错误
                    st.onSourceError(0, e.toString())
                }
            }
        }

        /**
         * Returns the value the map's iterator yields first, or null for an empty map.
         */
        private fun firstValue(map: Map<String, String>): String? {
            val iterator = map.entries.iterator()
            if (iterator.hasNext()) {
                return iterator.next().value
            }
            return null
        }
    }
}
