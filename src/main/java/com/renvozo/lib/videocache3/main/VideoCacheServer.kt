/*
 * start binds a loopback socket once and runs an accept thread. Each accepted connection is parsed
 * on the shared pool into a DownloadRequest. That request goes to the VideoSocketClient kept in
 * clients under its cache file name. preload builds the same kind of request with no socket. start
 * must come first, because context and builder are lateinit and every other path reads them. It
 * also launches a background fetch of the CDN dispatch config.
 */
package com.renvozo.lib.videocache3.main

import android.content.Context
import app.cache.url.UrlUtils
import app.media.lib.cache.config.PreloadConfig
import app.media.lib.cache.config.ServerBuilder
import app.media.lib.cache.proxy.ShutdownListener
import app.media.lib.cache.proxy.flow.DownloadRequest
import com.renvozo.lib.videocache3.bean.DispatchCdnBean
import com.renvozo.lib.videocache3.cache.GsonFactory
import com.renvozo.lib.videocache3.dispatch.DispatchControllerV2
import com.renvozo.lib.videocache3.dispatch.DispatchOnlineConfigInit
import com.renvozo.lib.videocache3.http.FileDownloadHttpClient
import lib.video.cache.core.config.RetryConfig
import com.renvozo.lib.videocache3.log.Logger
import com.renvozo.lib.videocache3.statistic.StatisticManager
import com.renvozo.lib.videocache3.util.GlobalThreadUtils
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.net.URLDecoder
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * The local cache proxy: a server socket on 127.0.0.1 that players open instead of the source.
 * Each request line names the cache file and carries the source URL; its Range header becomes a
 * [DownloadRequest] that the source's [VideoSocketClient] (one per file) runs.
 */
object VideoCacheServer {
    /**
     * The port stays 0 until start binds the socket.
     */
    @Volatile
    var port: Int = 0
        private set

    private lateinit var context: Context
    private lateinit var builder: ServerBuilder
    private var serverSocket: ServerSocket? = null
    /**
     * Clients are keyed by cache file name, and each is removed by its own shutdown listener.
     */
    private val clients = ConcurrentHashMap<String, VideoSocketClient>()

    @Synchronized
    fun start(context: Context, builder: ServerBuilder = ServerBuilder(File(context.cacheDir, "video-cache"))) {
        val app = context.applicationContext ?: context
        // A second start never rebinds the socket.
        if (serverSocket != null) {
            // started for another application (a new process image under the host): new clients use its cache
            if (app !== this.context) {
                this.context = app
                this.builder = builder
            }
            return
        }
        this.context = app
        this.builder = builder
        val socket = ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"))
        serverSocket = socket
        port = socket.localPort
        // The accept thread is a daemon, so it does not keep the process alive.
        Thread({ acceptLoop(socket) }, "video-cache-proxy").apply { isDaemon = true }.start()
        GlobalThreadUtils.getThreadPool().execute { loadDispatchConfig() }
    }

    /**
     * Asks the CDN dispatch server (the `standin.server` setting) for the CDN hosts of each source
     * host; flows made afterwards dispatch to them.
     */
    fun loadDispatchConfig() {
        // Without the system property, nothing is fetched and no dispatch bean is stored.
        val base = System.getProperty("standin.server") ?: return
        val begin = System.currentTimeMillis()
        try {
            // The base is joined directly, so it must end with a slash before dispatch/cdn.
            FileDownloadHttpClient.newCall(okhttp3.Request.Builder().url(base + "dispatch/cdn").build()).execute().use {
                if (it.isSuccessful) {
                    val bean = GsonFactory.gson.fromJson(it.body!!.string(), DispatchCdnBean::class.java)
                    // A non-2xx reply is ignored. begin is taken before the call, so the recorded
                    // cost includes the request.
                    DispatchOnlineConfigInit(RetryConfig(), begin).invoke(bean)
                }
            }
        } catch (e: Exception) {
            Logger.warn("dispatch config failed", e)
        }
    }

    /** The URL a player opens to play [request] through the cache. */
    fun getProxyUrl(request: Request): String {
        val b = request.builder
        val playUrl = DispatchControllerV2.getPlayUrl(b.getSourceUrl(), b.getBean(), b.getResolution())
        return UrlUtils.cachedUrl(builder.fileNameGenerator, playUrl)
    }

    /** Downloads the start of a video into the cache without a player, as [config] says. */
    fun preload(request: Request, config: PreloadConfig, maxSize: Long) {
        val b = request.builder
        val url = DispatchControllerV2.getPlayUrl(b.getSourceUrl(), b.getBean(), b.getResolution())
        val name = builder.fileNameGenerator.generate(url)
        // A maxSize of zero or less leaves the range end open at -1. false marks the request as
        // not coming from a Range header.
        val task = DownloadRequest(url, DownloadRequest.Range(0, if (maxSize > 0) maxSize else -1), false,
            File(builder.cacheRoot, name).path, UUID.randomUUID().toString(), name, config)
        val client = client(url, name)
        // Without a socket, the writer has no player connection.
        val writer = client.createDataWriter(null, task)
        client.runOnSocketThread { it.processRequest(writer, task) }
    }

    @Synchronized
    private fun client(url: String, name: String): VideoSocketClient = clients.getOrPut(name) {
        StatisticManager.registerStatistic(name, null)
        VideoSocketClient(context, url, name, name, builder, object : ShutdownListener {
            override fun onShutdown(realPlayFileName: String) {
                clients.remove(realPlayFileName)
                StatisticManager.unregisterStatistic(realPlayFileName)
            }
        })
    }

    private fun acceptLoop(server: ServerSocket) {
        // The loop ends when accept throws, for example once the socket is closed.
        while (!server.isClosed) {
            val socket = try {
                server.accept()
            } catch (e: Exception) {
                break
            }
            GlobalThreadUtils.getThreadPool().execute { serve(socket) }
        }
    }

    private fun serve(socket: Socket) {
        try {
            val input = socket.getInputStream()
            val lines = ArrayList<String>()
            val line = StringBuilder()
            // The headers are read byte by byte up to the first empty line or the end of the
            // stream. Each byte becomes one char.
            while (true) {
                val c = input.read()
                if (c == -1) break
                if (c == '\n'.code) {
                    val text = line.toString().trimEnd('\r')
                    line.setLength(0)
                    if (text.isEmpty()) break
                    lines.add(text)
                } else {
                    line.append(c.toChar())
                }
            }
            val target = lines.firstOrNull()?.split(' ')?.getOrNull(1) ?: throw IllegalArgumentException("no request line")
            val name = target.substringBefore('?').trimStart('/')
            // url must follow the '?' directly, or it comes out empty and the request is rejected.
            val url = target.substringAfter("?url=", "").let { URLDecoder.decode(it, "UTF-8") }
            require(name.isNotEmpty() && url.isNotEmpty()) { "not a cache url: $target" }
            val root = File(builder.cacheRoot.toString()).canonicalFile
            // A name whose canonical path is not inside the cache root, such as ../x, is rejected.
            require(File(builder.cacheRoot, name).canonicalFile.path.startsWith(root.path + File.separator)) { "not a cache url: $target" }
            val rangeHeader = lines.drop(1).firstOrNull { it.startsWith("Range:", ignoreCase = true) }
            val range = Regex("bytes=(\\d+)-(\\d*)").find(rangeHeader ?: "")
            val start = range?.groupValues?.get(1)?.toLong() ?: 0L
            // The end becomes exclusive. "bytes=100-199" gives 100 and 200, "bytes=100-" gives 100
            // and -1, and a suffix form like "bytes=-500" does not match, so it counts as no
            // range.
            val end = range?.groupValues?.get(2)?.takeIf { it.isNotEmpty() }?.let { it.toLong() + 1 } ?: -1L
            val task = DownloadRequest(url, DownloadRequest.Range(start, end), range != null,
                File(builder.cacheRoot, name).path, UUID.randomUUID().toString(), name, null)
            val client = client(url, name)
            client.processRequest(client.createDataWriter(socket, task), task)
        } catch (e: Exception) {
            Logger.warn("proxy request failed", e)
            try {
                socket.close()
            } catch (ignored: Exception) {
            }
        }
    }
}
