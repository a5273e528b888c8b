/*
 * Describes one media download. It is created from a plain source URL, or from video data JSON
 * that is parsed into a VideoDataBean. A mutable Builder collects the resolution, config,
 * statistic recorder and raw data, and build() wraps that same builder object rather than a
 * snapshot. The Request reads everything through the builder. Its two resolution lists are
 * computed on first access from the builder's bean and resolution. copy() clones the builder so
 * that the two requests can be changed separately.
 */
package com.renvozo.lib.videocache3.main

import com.renvozo.lib.videocache3.bean.VideoDataBean
import com.renvozo.lib.videocache3.dispatch.DispatchControllerV2

import app.media.lib.cache.config.PreloadConfig
import app.media.lib.cache.proxy.PreloadCallback
import com.renvozo.lib.videocache3.log.Logger
import com.renvozo.lib.videocache3.record.StatisticCallback as StatisticRecorder

/**
 * 请求下载的媒体信息封装类
 *
 */
class Request private constructor(val builder: Builder) {

    /**
     * 当前媒体支持的清晰度列表
     * @return 当前媒体支持的清晰度列表
     */
    val supportVideoResolutionList: List<VideoResolution> by lazy {
        // Computed once on first read from the builder's bean and resolution at that moment.
        // Changes made to the builder afterwards do not alter the cached list.
        return@lazy builder.getSupportVideoResolutionList2()
    }

    /**
     * 当前已知一级视频链接支持的清晰度列表
     * @return 当前已知一级视频链接支持的清晰度列表
     */
    val allSupportVideoResolutionList: List<VideoResolution> by lazy {
        // The union of the resolutions found in the bean's h265 and h264 maps, or just 720 when
        // there is no bean.
        return@lazy builder.getAllSupportVideoResolutionList2()
    }

    /**
     * 复制这个请求
     * @return 复制出的新请求
     */
    fun copy(): Request {
        // Builder fields are copied by reference, so the bean and config objects are still shared
        // between the two requests.
        return Request(builder.copy())
    }

    companion object Companion {

        /**
         * 合并 h265 与 h264 支持的清晰度，没有数据时只返回 720
         */
        private fun getBeanResolutions(bean: VideoDataBean?): List<VideoResolution> {
            // The hash set drops the 720 that both maps contribute. For example, if only h264 has
            // the 1080 key, the result is {720, 1080}, and the list order comes from the set
            // rather than from insertion.
            return bean?.let {
                val result = hashSetOf<VideoResolution>()
                result.addAll(getMapResolutions(bean.h265))
                result.addAll(getMapResolutions(bean.h264))
                result.toList()
            } ?: listOf(VideoResolution.VIDEO_720)
        }

        /**
         * 720 总是可用，映射中包含 1080 对应的键时再加入 1080
         */
        private fun getMapResolutions(map: Map<String, String>?): List<VideoResolution> {
            if (null == map) {
                return listOf(VideoResolution.VIDEO_720)
            }
            val result = arrayListOf<VideoResolution>()
            result.add(VideoResolution.VIDEO_720)
            // Keys are matched against the string form of VIDEO_1080.size. No other resolution is
            // ever detected.
            if (map.containsKey(VideoResolution.VIDEO_1080.size.toString())) {
                result.add(VideoResolution.VIDEO_1080)
            }
            return result
        }

        /**
         * 通过原视频媒体 Url 地址构建媒体封装类
         * @param sourceUrl 原视频媒体 Url 链接
         * @return 用于实例化 [Request] 的[Request.Builder]
         */
        fun from(sourceUrl: String): Builder {
            return Builder(sourceUrl, null)
        }

        /**
         * 通过视频数据内容解析出的[VideoDataBean]构建媒体封装类
         * @param videoData 视频数据内容
         * @return 用于实例化 [Request] 的[Request.Builder]，如果内容无法转换会空返回
         * */
        fun fromVideoData(videoData: String): Builder? {
            return try {
                // Inside run, sourceUrl is the parsed bean's property. A null parse result, or any
                // exception, makes this method return null, and the stack trace is printed only
                // when logging is enabled.
                VideoDataBean.parseJson(videoData)?.run {
                    Builder(sourceUrl, this).apply {
                        setVideoData(videoData)
                    }
                }
            } catch (e: Exception) {
                if (Logger.isLogEnabled()) {
                    e.printStackTrace()
                }
                null
            }
        }
    }

    /**
     * bean is null when the builder comes from from(sourceUrl), and non-null when it comes from
     * fromVideoData.
     */
    class Builder(private val sourceUrl: String, private val bean: VideoDataBean?) {
        private var config: PreloadConfig? = null
        private var controller: PreloadCallback? = null

        /**
         * Downloads use 720 unless withResolution changes it.
         */
        private var resolution: VideoResolution = VideoResolution.VIDEO_720

        private var videoData: String? = null

        private var extraEnabled = false

        private var statisticRecorder: StatisticRecorder? = null

        private var enabled = true

        /**
         * 设置清晰度
         * @param videoResolution 希望按照清晰度下载
         * @return [Request.Builder]
         * */
        fun withResolution(videoResolution: VideoResolution): Builder {
            this.resolution = videoResolution
            return this
        }

        /**
         * 设置缓存区配置
         * @param config 缓存区配置
         * @return [Request.Builder]
         * */
        fun withConfig(config: PreloadConfig): Builder {
            this.config = config
            return this
        }

        /**
         * 实现需要使用缓存统计的时候传入这个方法，不传入时为 null
         * @param statisticRecorder 缓存统计
         * @return [Request.Builder]
         * */
        fun withStatisticRecorder(statisticRecorder: StatisticRecorder): Builder {
            this.statisticRecorder = statisticRecorder
            return this
        }

        /**
         * [Request.fromVideoData]时传入的视频数据内容
         * */
        fun setVideoData(videoData: String?) {
            this.videoData = videoData
        }

        /**
         * 创建[Request] 对象
         * @return [Request]
         * */
        fun build(): Request {
            return Request(this)
        }

        /**
         * 构建的内容中是否使用的是通过[fromVideoData]构建
         * @return [Boolean]
         * */
        fun hasVideoData(): Boolean {
            // True only for builders made by fromVideoData.
            return null != bean
        }

        /**
         * Carries over every mutable field except extraEnabled, which starts at its default in the
         * new builder.
         */
        fun copy(): Builder {
            return Builder(sourceUrl, bean).also {
                it.config = getConfig()
                it.controller = getController()
                it.resolution = getResolution()
                it.videoData = videoData
                it.statisticRecorder = statisticRecorder
                it.enabled = enabled
            }
        }

        /**
         * 当前已知一级视频链接支持的清晰度列表
         * @return 当前已知一级视频链接支持的清晰度列表
         */
        internal fun getAllSupportVideoResolutionList2(): List<VideoResolution> {
            return getBeanResolutions(getBean())
        }

        /**
         * 当前媒体支持的清晰度列表
         * @return 当前媒体支持的清晰度列表
         */
        internal fun getSupportVideoResolutionList2(): List<VideoResolution> {
            // The map that DispatchControllerV2 picks for this bean and resolution decides the
            // list. A null map gives only 720.
            val map = DispatchControllerV2.selectVideoMap(getBean(), getResolution())
            return getMapResolutions(map)
        }

        internal fun getSourceUrl(): String {
            return sourceUrl
        }

        internal fun getConfig(): PreloadConfig? {
            return config
        }

        internal fun getController(): PreloadCallback? {
            return controller
        }

        internal fun getResolution(): VideoResolution {
            return resolution
        }

        internal fun getBean(): VideoDataBean? {
            return bean
        }

        internal fun getVideoData(): String? {
            return videoData
        }

        internal fun getStatisticRecorder(): StatisticRecorder? {
            return statisticRecorder
        }

        fun isEnabled(): Boolean {
            return enabled
        }

        fun isExtraEnabled(): Boolean {
            return extraEnabled
        }


    }

}
