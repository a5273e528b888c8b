/*
 * Runs the local video cache proxy end to end against StandInServer. Each video is a seeded fake
 * mp4 that is stored through a token request and a PUT, then played through its proxy URL.
 * MediaApi.reads counts the origin reads, which shows that later plays and a range play are served
 * from the cache. The test also reads the length and source URL from the database info cache,
 * preloads a second video up to its moov box, streams a /plain/ source and requests a missing one.
 * VideoCacheServer.INSTANCE is shared process-wide, so each test first resets its dispatch error
 * counts.
 */
package com.renvozo.lib.videocache3.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.server.MediaApi;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class VideoCacheServerTest {
    /**
     * A 30 second read timeout leaves room for multi-megabyte bodies passing through the proxy.
     */
    private final OkHttpClient http = new OkHttpClient.Builder().readTimeout(30, TimeUnit.SECONDS).build();

    /**
     * The cache proxy lives for the whole test JVM: host error counts left by an earlier test
     * (a missing video counts its host out) would change where this test's plays go.
     */
    @Before
    public void resetDispatchErrorCounts() throws Exception {
        // The static builder field is read by reflection; it is null until the server has been
        // started, and then there is nothing to reset.
        java.lang.reflect.Field f = com.renvozo.lib.videocache3.main.VideoCacheServer.class.getDeclaredField("builder");
        f.setAccessible(true);
        Object builder = f.get(null);
        if (builder != null) ((app.media.lib.cache.config.ServerBuilder) builder).getDispatchController().resetErrorCounts();
    }

    /** An mp4-shaped file: ftyp, moov, then a large mdat of noise. */
    private static byte[] video(int size) {
        // The fixed seed 3 makes the same size yield the same bytes. The ftyp box is 24 bytes: 4
        // for the size, 8 for "ftypisom", 4 for the zero version and 8 for "isomiso2".
        byte[] bytes = new byte[size];
        new Random(3).nextBytes(bytes);
        ByteBuffer b = ByteBuffer.wrap(bytes);
        b.putInt(24).put("ftypisom".getBytes()).putInt(0).put("isomiso2".getBytes());
        // The moov box claims 4096 bytes from offset 24, and its body stays noise.
        b.putInt(4096).put("moov".getBytes());
        b.position(24 + 4096);
        // mdat starts at 24 + 4096 = 4120 and runs to the end; for 4 MiB its size is 4194304 -
        // 4120 = 4190184.
        b.putInt(size - 24 - 4096).put("mdat".getBytes());
        return bytes;
    }

    private String store(String base, byte[] bytes) throws IOException {
        // A token is requested for module banner with suffix mp4. Its credentials.access_key signs
        // the PUT, and its access_url is both the upload target and the returned source URL.
        try (Response r = http.newCall(new Request.Builder().url(base + "puff/token?module=banner&suffix=mp4").build()).execute()) {
            JsonObject token = JsonParser.parseString(r.body().string()).getAsJsonObject();
            String accessKey = token.getAsJsonObject("credentials").get("access_key").getAsString();
            String url = token.get("access_url").getAsString();
            try (Response put = http.newCall(new Request.Builder().url(url)
                    .header("Authorization", "AWS " + accessKey + ":signature")
                    .put(RequestBody.create(bytes, MediaType.get("video/mp4"))).build()).execute()) {
                assertEquals(200, put.code());
            }
            return url;
        }
    }

    /**
     * A Range header is sent only when a range is given. Either 200 or 206 is accepted, and the
     * whole body is returned.
     */
    private byte[] play(String url, String range) throws IOException {
        Request.Builder b = new Request.Builder().url(url);
        if (range != null) b.header("Range", range);
        try (Response r = http.newCall(b.build()).execute()) {
            assertTrue("status " + r.code(), r.code() == 200 || r.code() == 206);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            r.body().byteStream().transferTo(out);
            return out.toByteArray();
        }
    }

    @Test
    public void videoPlaysThroughTheCacheAndPreloads() throws Exception {
        // The returned base URL ends in a slash, since paths such as puff/token and s3/ are
        // appended directly.
        String base = StandInServer.start();
        VideoCacheServer.INSTANCE.start(RuntimeEnvironment.getApplication(), new app.media.lib.cache.config.ServerBuilder(
                new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "video-cache")));
        // the CDN dispatch config names two CDN hosts for 127.0.0.1; the first is down
        VideoCacheServer.INSTANCE.loadDispatchConfig();
        // 4 << 20 is 4 MiB.
        byte[] bytes = video(4 << 20);
        String source = store(base, bytes);
        // The object key is the source path after base + "s3/", which is the name MediaApi.reads
        // counts by.
        String object = source.substring((base + "s3/").length());
        String proxy = VideoCacheServer.INSTANCE.getProxyUrl(Request_from(source));
        assertTrue(proxy.startsWith("http://127.0.0.1:"));

        // the first play falls back from the down CDN host to the next one
        assertArrayEquals(bytes, play(proxy, null));
        assertArrayEquals(bytes, play(proxy, null));
        // The baseline is taken after two plays, and it must show more than one origin read.
        int readsAfterCachingPlay = MediaApi.reads(object);
        assertTrue(readsAfterCachingPlay > 1);

        assertArrayEquals(bytes, play(proxy, null));
        // An open range from byte 1,000,000 must return exactly the tail of the file.
        assertArrayEquals(Arrays.copyOfRange(bytes, 1_000_000, bytes.length), play(proxy, "bytes=1000000-"));
        assertEquals("later plays come from the cache", readsAfterCachingPlay, MediaApi.reads(object));
        // the video's length and type are kept in the cache database (off the main thread, as Room wants)
        String name = proxy.substring(proxy.lastIndexOf('/') + 1, proxy.indexOf('?'));
        java.util.concurrent.atomic.AtomicReference<com.renvozo.lib.videocache3.bean.LastVideoInfoBean> info = new java.util.concurrent.atomic.AtomicReference<>();
        // The lookup runs on its own thread and is joined before info is read.
        Thread reader = new Thread(() -> info.set(com.renvozo.lib.videocache3.cache.info.IVideoInfoCache.VideoInfoCacheFactory
                .createCache(com.renvozo.lib.videocache3.cache.info.IVideoInfoCache.Mode.DB, "").getInfoCache(RuntimeEnvironment.getApplication(), name)));
        reader.start();
        reader.join();
        assertEquals(bytes.length, info.get().getLength());
        // The stored source has localhost where the original had 127.0.0.1.
        assertEquals("the URL it was fetched from: the next CDN host", source.replace("127.0.0.1", "localhost"),
                info.get().getSourceUrl());

        // This call comes after the plays above, which the preload relies on.
        preloadCachesTheVideoUpToTheEndOfItsMoovBox(base);

        // a source that refuses Range is streamed through without the cache; a missing one fails
        byte[] small = video(1 << 20);
        // Swapping /s3/ for /plain/ gives the same object from the path that refuses Range.
        String plain = store(base, small).replace("/s3/", "/plain/");
        assertArrayEquals(small, play(VideoCacheServer.INSTANCE.getProxyUrl(Request_from(plain)), null));

        try {
            // Either an empty body or an IOException counts as the missing video failing.
            byte[] got = play(VideoCacheServer.INSTANCE.getProxyUrl(Request_from(base + "s3/snappass-upload/missing.mp4")), null);
            assertEquals(0, got.length);
        } catch (IOException expected) {
            // the proxy closes the connection without an answer
        }
    }

    /** Preload (after the plays above, so the down CDN host is already counted out). */
    private void preloadCachesTheVideoUpToTheEndOfItsMoovBox(String base) throws Exception {
        // 3 << 20 is 3 MiB.
        byte[] bytes = video(3 << 20);
        String source = store(base, bytes);
        // The latch and atomics carry the callback's results back to this thread, which waits up
        // to 30 seconds.
        java.util.concurrent.CountDownLatch stopped = new java.util.concurrent.CountDownLatch(1);
        java.util.concurrent.atomic.AtomicLong target = new java.util.concurrent.atomic.AtomicLong();
        java.util.concurrent.atomic.AtomicLong downloaded = new java.util.concurrent.atomic.AtomicLong();
        app.media.lib.cache.proxy.PreloadCallback callback = new app.media.lib.cache.proxy.PreloadCallback() {
            @Override public void onStart() { }
            @Override public void onProgress(int dataSize, long downloadedSize, long targetSize, long maxSize, long requestSize) {
                target.set(targetSize);
                downloaded.set(downloadedSize);
            }
            @Override public void onStop() { stopped.countDown(); }
        };
        VideoCacheServer.INSTANCE.preload(Request_from(source), new app.media.lib.cache.config.PreloadConfig(
                com.renvozo.lib.videocache3.preload.PreloadMode.PERIOD, 0, callback,
                new app.media.lib.cache.proxy.CancelToken()), 0);
        assertTrue(stopped.await(30, TimeUnit.SECONDS));
        // The target is the end of the moov box: 24 + 4096 = 4120.
        assertEquals("ftyp (24) + moov (4096)", 24 + 4096, target.get());
        // The preload must reach the target but stop before the whole 3 MiB.
        assertTrue(downloaded.get() >= target.get() && downloaded.get() < bytes.length);

        // A full play of the partly cached video must still return every byte.
        assertArrayEquals(bytes, play(VideoCacheServer.INSTANCE.getProxyUrl(Request_from(source)), null));
    }

    private static com.renvozo.lib.videocache3.main.Request Request_from(String url) {
        return com.renvozo.lib.videocache3.main.Request.Companion.from(url).build();
    }
}
