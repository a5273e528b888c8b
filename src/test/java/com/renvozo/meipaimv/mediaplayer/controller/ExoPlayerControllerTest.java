package com.renvozo.meipaimv.mediaplayer.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import media.player.kit.core.controller.VideoPlayerImpl;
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
public class ExoPlayerControllerTest {
    private final OkHttpClient http = new OkHttpClient.Builder().readTimeout(30, TimeUnit.SECONDS).build();

    /**
     * The cache proxy lives for the whole test JVM: host error counts left by an earlier test
     * (a missing video counts its host out) would change where this test's plays go.
     */
    @Before
    public void resetDispatchErrorCounts() throws Exception {
        java.lang.reflect.Field f = com.renvozo.lib.videocache3.main.VideoCacheServer.class.getDeclaredField("builder");
        f.setAccessible(true);
        Object builder = f.get(null);
        if (builder != null) ((app.media.lib.cache.config.ServerBuilder) builder).getDispatchController().resetErrorCounts();
    }

    /** What the controller reported. */
    private static final class Reports implements ExoPlayerController.Listener {
        boolean prepared;
        boolean completed;
        long lastProgress = -1;
        Exception error;

        @Override public void onPrepared() { prepared = true; }
        @Override public void onProgress(long positionMs, long durationMs) { lastProgress = positionMs; }
        @Override public void onCompletion() { completed = true; }
        @Override public void onError(Exception e) { error = e; }
    }

    /**
     * Two seconds of 8 kHz mono mu-law in a WAV file. The machine has no video encoder; the
     * player's extractors read this stream as they would a video's, and with no decoder on the
     * test host its track is left out and the clock alone plays it through.
     */
    private static byte[] media() {
        int samples = 16000;
        ByteBuffer b = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + samples).put("WAVE".getBytes());
        b.put("fmt ".getBytes()).putInt(16).putShort((short) 7).putShort((short) 1).putInt(8000).putInt(8000)
                .putShort((short) 1).putShort((short) 8);
        b.put("data".getBytes()).putInt(samples);
        byte[] noise = new byte[samples];
        new Random(5).nextBytes(noise);
        b.put(noise);
        return b.array();
    }

    private String store(String base, byte[] bytes) throws IOException {
        try (Response r = http.newCall(new Request.Builder().url(base + "puff/token?module=banner&suffix=wav").build()).execute()) {
            JsonObject token = JsonParser.parseString(r.body().string()).getAsJsonObject();
            String accessKey = token.getAsJsonObject("credentials").get("access_key").getAsString();
            String url = token.get("access_url").getAsString();
            try (Response put = http.newCall(new Request.Builder().url(url)
                    .header("Authorization", "AWS " + accessKey + ":signature")
                    .put(RequestBody.create(bytes, MediaType.get("audio/wav"))).build()).execute()) {
                assertEquals(200, put.code());
            }
            return url;
        }
    }

    /** Runs the main looper and moves the clock on until [done], for at most 30 s of real time. */
    private static void runUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
    }

    private Reports play(String url) throws InterruptedException {
        VideoPlayerImpl player = new VideoPlayerImpl(RuntimeEnvironment.getApplication());
        ExoPlayerController controller = player.getController();
        Reports reports = new Reports();
        controller.setListener(reports);
        controller.setDataSource(url);
        controller.prepareAsync();
        controller.start();
        runUntil(() -> reports.completed || reports.error != null);
        controller.release();
        assertNull(player.getMediaPlayerSelector().getExoPlayer());
        return reports;
    }

    private static String causes(Throwable e) {
        StringBuilder b = new StringBuilder();
        for (; e != null; e = e.getCause()) b.append(e).append(" <- ");
        return b.toString();
    }

    @Test
    public void videoPlaysThroughTheCacheProxyASecondPlayReadsTheCacheAMissingOneFails() throws Exception {
        String base = StandInServer.start();
        String object = store(base, media()).substring((base + "s3/").length());
        // by the name "localhost", which the CDN dispatch config gives no CDN hosts: the source itself
        String source = base.replace("127.0.0.1", "localhost") + "s3/" + object;

        Reports first = play(source);
        assertNull(causes(first.error), first.error);
        assertTrue(first.prepared);
        assertTrue(first.completed);
        assertTrue("progress was reported", first.lastProgress >= 0);
        int readsAfterFirstPlay = MediaApi.reads(object);
        assertTrue("the first play fetched from the source", readsAfterFirstPlay > 0);

        Reports second = play(source);
        assertNull(causes(second.error), second.error);
        assertTrue(second.completed);
        assertEquals("the second play read the cache", readsAfterFirstPlay, MediaApi.reads(object));

        // a missing source reports an error
        Reports missing = play(base.replace("127.0.0.1", "localhost") + "s3/snappass-upload/missing.wav");
        assertNotNull(missing.error);
        assertFalse(missing.completed);
    }
}
