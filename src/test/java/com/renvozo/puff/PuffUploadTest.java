/*
 * Uploads a file of seeded random bytes through the application's own Puff instance to the
 * in-process StandInServer. It then fetches the returned access URL with a plain OkHttp client and
 * compares the bytes that come back. The callback keeps only the final response and counts down a
 * latch. The start, progress, speed and error callbacks are ignored, so a failure shows up either
 * as a latch timeout or as an unsuccessful response.
 */
package com.renvozo.puff;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import com.talralor.snappass.MTZJZApplication;

import lib.common.puff.util.UploadListener;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PuffUploadTest {

    @Test
    public void fileUploadsInPartsAndItsUrlGivesTheSameBytesBack() throws Exception {
        StandInServer.start();
        // the Puff that the Application set up in onCreate (config, API environment, preloaded token)
        Puff puff = ((MTZJZApplication) RuntimeEnvironment.getApplication()).mPuff;
        // 6 << 20 is 6 × 1,048,576 = 6,291,456 bytes, the size the test relies on to make the
        // upload go in parts.
        byte[] bytes = new byte[6 << 20];
        // A fixed seed gives the same content on every run, so a failure can be reproduced.
        new Random(7).nextBytes(bytes);
        File file = File.createTempFile("photo", ".jpg");
        Files.write(file.toPath(), bytes);

        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<Puff.Response> result = new AtomicReference<>();
        // The first argument to newPuffBean reappears as the prefix of the stored key checked
        // below.
        puff.newCall(puff.newPuffBean("snappass", file.getPath())).setCallback(new Puff.Callback() {
            @Override public void onStart(PuffBean puffBean) { }
            @Override public void onProgress(int progress) { }
            @Override public void onSpeed(String key, long sent, double speedBps) { }
            @Override public void onError(UploadListener uploadListener) { }
            @Override public void onResponse(Puff.Response response, UploadListener uploadListener) {
                result.set(response);
                done.countDown();
            }
        });
        // onError does not count down the latch, so an upload error ends here as a failed await
        // after 60 seconds.
        assertTrue(done.await(60, TimeUnit.SECONDS));
        Puff.Response response = result.get();
        // The response's own string form is used as the failure message, so a failed upload shows
        // what came back.
        assertTrue(String.valueOf(response), response.isSuccessful());
        JSONObject body = response.response;
        assertEquals("photo", body.getString("type"));
        assertTrue(body.getString("key").startsWith("snappass/"));

        try (okhttp3.Response back = new OkHttpClient().newCall(
                new Request.Builder().url(body.getString("accessUrl")).build()).execute()) {
            assertEquals(200, back.code());
            assertArrayEquals(bytes, back.body().bytes());
        }
    }
}
