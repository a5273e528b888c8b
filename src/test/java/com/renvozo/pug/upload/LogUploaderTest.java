/*
 * Writes three log files into the app's private pug directory and configures PugImplEnum with that
 * directory, a zip cache directory, a group id and the key k1. It then has LogUploader zip the
 * logs and upload the archive to the in-process StandInServer. Finally it reads the server's
 * apm/logs list and checks the newest record's extra fields and file size against the archive. The
 * zip is read straight after prepareUpload returns, so the assertions assume the callback has run
 * by then.
 */
package com.renvozo.pug.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renvozo.pug.core.PugConfig;
import com.renvozo.pug.core.PugImplEnum;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipFile;

import lib.tools.apm.Apm;
import lib.tools.pug.callback.PrepareUploadCallback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LogUploaderTest {

    @Test
    public void logsAreZippedAndReachTheLogServer() throws Exception {
        String base = StandInServer.start();
        // a test in another Robolectric sandbox has its own server: point the app at this one
        System.setProperty("standin.server", base);
        Context context = RuntimeEnvironment.getApplication();
        File logDir = context.getDir("pug", Context.MODE_PRIVATE);
        logDir.mkdirs();
        // Only the two app-mmap files ending in the configured key k1 are expected in the archive,
        // and other.log is expected to stay out; the entry count of 2 checks this.
        Files.writeString(new File(logDir, "app-mmap-new-k1.log").toPath(), "core log line\n");
        Files.writeString(new File(logDir, "app-mmap-old-k1.log").toPath(), "older log line\n");
        Files.writeString(new File(logDir, "other.log").toPath(), "not collected\n");
        PugImplEnum.INSTANCE.setAppContext(context);
        // k1 matches the suffix of the two collected file names, and gid-42 is expected back as
        // extra.gid in the server's record.
        PugImplEnum.INSTANCE.setPugConfig(new PugConfig(logDir.getPath(),
                new File(context.getCacheDir(), "pug-zip").getPath(), "gid-42", "k1", null, Apm::new));

        AtomicReference<File> zip = new AtomicReference<>();
        LogUploader.INSTANCE.prepareUpload(new PrepareUploadCallback() {
            @Override public void onSuccess(File zipFile) { zip.set(zipFile); }
            // Throwing from onFailure fails the test with the message the uploader gave.
            @Override public void onFailure(String msg) { throw new AssertionError(msg); }
        });
        assertNotNull(zip.get());
        try (ZipFile archive = new ZipFile(zip.get())) {
            assertEquals(2, archive.size());
            assertNotNull(archive.getEntry("app-mmap-new-k1.log"));
        }

        // The server record is read right after this call returns, with feedback expected back as
        // the cause.
        LogUploader.INSTANCE.upload("feedback", "user report", zip.get());

        try (okhttp3.Response r = new OkHttpClient().newCall(new Request.Builder().url(base + "apm/logs").build()).execute()) {
            JsonArray logs = JsonParser.parseString(r.body().string()).getAsJsonArray();
            // The newest record is the last element, so records left by earlier uploads on the
            // same server are skipped.
            JsonObject last = logs.get(logs.size() - 1).getAsJsonObject();
            // extra arrives as a JSON string inside the record, so it is parsed a second time.
            JsonObject extra = JsonParser.parseString(last.get("extra").getAsString()).getAsJsonObject();
            assertEquals("gid-42", extra.get("gid").getAsString());
            assertEquals("feedback", extra.get("cause").getAsString());
            JsonObject file = last.getAsJsonArray("files").get(0).getAsJsonObject();
            // The size the server recorded must equal the archive's length on disk.
            assertEquals(zip.get().length(), file.get("size").getAsLong());
        }
    }
}
