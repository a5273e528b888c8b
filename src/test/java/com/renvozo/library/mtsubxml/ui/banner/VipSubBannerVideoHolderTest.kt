package com.renvozo.library.mtsubxml.ui.banner

import android.os.Looper
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import ext.common.subscribe.ui.view.banner.BannerListener
import com.renvozo.lib.videocache3.main.VideoCacheServer
import java.nio.ByteBuffer
import java.net.ServerSocket
import java.nio.ByteOrder
import java.time.Duration
import java.util.Random
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.server.MediaApi
import standin.server.StandInServer
import vendor.subscription.sdk.internal.data.BannerItem

@RunWith(RobolectricTestRunner::class)
class VipSubBannerVideoHolderTest {
    private val http = OkHttpClient()

    /** Two seconds of 8 kHz mono mu-law WAV: the player reads it as it would a video's stream. */
    private fun media(): ByteArray {
        val samples = 16000
        val b = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN)
        b.put("RIFF".toByteArray()).putInt(36 + samples).put("WAVE".toByteArray())
        b.put("fmt ".toByteArray()).putInt(16).putShort(7).putShort(1).putInt(8000).putInt(8000)
            .putShort(1).putShort(8)
        b.put("data".toByteArray()).putInt(samples)
        b.put(ByteArray(samples).also { Random(7).nextBytes(it) })
        return b.array()
    }

    private fun store(base: String): String {
        http.newCall(Request.Builder().url(base + "puff/token?module=banner&suffix=wav").build()).execute().use { r ->
            val token = JsonParser.parseString(r.body!!.string()).asJsonObject
            val key = token.getAsJsonObject("credentials").get("access_key").asString
            val url = token.get("access_url").asString
            http.newCall(
                Request.Builder().url(url).header("Authorization", "AWS $key:signature")
                    .put(media().toRequestBody("audio/wav".toMediaType())).build()
            ).execute().use { assertEquals(200, it.code) }
            return url
        }
    }

    private class Carousel(val activity: FragmentActivity) : BannerListener {
        var finished = 0
        override fun isAutoLoopEnabled() = true
        override fun getFragmentActivity() = activity
        override fun onCurrentItemPlayComplete() {
            finished++
        }
        override fun onBannerItemClick(item: BannerItem, position: Int) = Unit
        override fun onBannerItemShown(item: BannerItem, position: Int) = Unit
    }

    // Real time: the player gives each of its four tries at a source up to 8 s to answer before it
    // reports the error that ends a page, so the bound stays well above 32 s.
    private fun runUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 120_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(5)
        }
    }

    /** Shows the carousel with the video page first, starts it and waits for the page to finish. */
    private fun play(activity: FragmentActivity, videoUrl: String): Carousel {
        val carousel = Carousel(activity)
        val adapter = VipSubBannerAdapter(carousel)
        val video = BannerItem("v", 2, "Video", "", "").apply { this.videoUrl = videoUrl }
        adapter.setData(listOf(video, BannerItem("i", 1, "Image", "", "")))
        val list = RecyclerView(activity)
        list.layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        list.adapter = adapter
        list.scrollToPosition(adapter.getInitialPosition())
        activity.setContentView(list, ViewGroup.LayoutParams(1080, 1200))
        shadowOf(Looper.getMainLooper()).idle()
        adapter.startAutomaticLoopTask()
        runUntil { carousel.finished > 0 }
        adapter.onDestroy()
        return carousel
    }

    // Host error counts left on a running proxy by an earlier test (a missing video counts its host
    // out) would send this test's plays nowhere.
    @Before
    fun resetDispatchErrorCounts() {
        (VideoCacheServer::class.java.getDeclaredField("builder").apply { isAccessible = true }.get(null)
            as app.media.lib.cache.config.ServerBuilder?)?.dispatchController?.resetErrorCounts()
    }

    // The cache proxy and its database are one per process, made with this test's Application, whose
    // database Robolectric closes after the test: leave them as a new process has them.
    @After
    fun tearDown() {
        VideoCacheServer::class.java.getDeclaredField("serverSocket").apply { isAccessible = true }.let {
            (it.get(null) as ServerSocket?)?.close()
            it.set(null, null)
        }
        (VideoCacheServer::class.java.getDeclaredField("clients").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        Class.forName("com.danikula.videocache.lib3.db.VideoCacheDatabase").getDeclaredField("instance")
            .apply { isAccessible = true }.set(null, null)
    }

    @Test
    fun bannerVideoPlaysThroughTheCacheASecondPlayReadsTheCacheAMissingOneGoesOn() {
        val base = StandInServer.start()
        val object_ = store(base).substring((base + "s3/").length)
        // by the name "localhost", which the CDN dispatch gives no CDN hosts: the source itself
        val source = base.replace("127.0.0.1", "localhost") + "s3/"
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

        assertEquals(1, play(activity, source + object_).finished)
        val reads = MediaApi.reads(object_)
        assertTrue("the first play fetched from the source", reads > 0)

        assertEquals(1, play(activity, source + object_).finished)
        assertEquals("the second play read the cache", reads, MediaApi.reads(object_))

        // a missing video ends its page at once, and the carousel goes on
        assertEquals(1, play(activity, source + "snappass-upload/missing.wav").finished)
    }
}
