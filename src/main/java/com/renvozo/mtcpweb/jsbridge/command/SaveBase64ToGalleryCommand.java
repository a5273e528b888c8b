/*
 * Writes decoded image bytes into the shared Pictures collection through MediaStore and reports
 * the outcome to the page under the request's handler code. SaveBase64Callback reaches it through
 * the static sendError and saveImage helpers. saveToGallery detects the image type, names the
 * file, inserts a MediaStore row, then writes the bytes to that row's stream. Each failing step
 * sends its own error code: -4, -5 or -6.
 */
package com.renvozo.mtcpweb.jsbridge.command;

import android.app.Activity;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import sdk.common.web.bridge.command.BaseCommand;
import sdk.common.web.bridge.response.ResponseBuilder;
import sdk.common.web.util.ImageUtils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;

public class SaveBase64ToGalleryCommand extends BaseCommand {
    public SaveBase64ToGalleryCommand(@NonNull Activity activity, @NonNull CommonWebView webview, @NonNull Uri uri) {
        super(activity, webview, uri);
    }

    @Override
    public void handleRequest() {
        requestParams(new SaveBase64Callback(this, Model.class));
    }

    public static void sendError(SaveBase64ToGalleryCommand that, String domain, String description, int errorCode) {
        that.sendErrorResult(domain, description, errorCode);
    }

    public static void saveImage(SaveBase64ToGalleryCommand that, byte[] data) {
        that.saveToGallery(data);
    }

    public final void sendErrorResult(String domain, String description, int errorCode) {
        HashMap<String, Object> map = new HashMap<>();
        // Failure sends result as the string "false", while sendSuccess sends a Boolean true, so
        // the page sees different types for the two outcomes.
        map.put("result", String.valueOf(false));
        if (!TextUtils.isEmpty(description)) {
            // errorDesc is omitted when the description is null or empty, but errorDomain and
            // errorCode are always present, even as "".
            map.put("errorDesc", description);
        }
        map.put("errorDomain", domain);
        map.put("errorCode", errorCode);
        this.sendResponse(ResponseBuilder.build(this.getHandlerCode(), map));
    }

    public final void sendSuccess() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("result", Boolean.TRUE);
        this.sendResponse(ResponseBuilder.build(this.getHandlerCode(), map));
    }

    public final void saveToGallery(byte[] bytes) {
        // The type is detected from the bytes and falls back to "jpeg". It feeds both the
        // extension and the MIME type, e.g. "png" gives name.png and image/png.
        String type = ImageUtils.getImageType(bytes);
        if (TextUtils.isEmpty(type)) {
            type = "jpeg";
        }
        final String filename = ImageUtils.generateFileName() + "." + type;

        OutputStream out = null;
        try {
            // step 1  insert to db
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, filename);
            // From API 29 the file is placed by relative path; earlier versions need an absolute
            // path under external storage in DATA.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            }
            else {
                values.put(MediaStore.MediaColumns.DATA, Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator +filename);
            }
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/" + type);
            // insert returns null when the row cannot be created, which leads to error -5.
            Uri uri = this.getActivity()
                          .getApplication()
                          .getContentResolver()
                          .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            // step 2 write to file
            if (uri != null) {
                // openOutputStream may return null, which leads to error -4.
                out = this.getActivity()
                          .getApplication()
                          .getContentResolver()
                          .openOutputStream(uri);
                if (out != null) {
                    // Success is reported only after the whole array has been written and flushed.
                    out.write(bytes);
                    out.flush();
                    // step 3 send success
                    sendSuccess();
                }
                else {
                    String errorDesc = "Failed to write to file";
                    sendErrorResult("", errorDesc, -4);
                }
            }
            else {
                String errorDesc = "Failed to insert into database";
                sendErrorResult("", errorDesc, -5);
            }
        }
        catch (Exception e) {
            // Any exception during insert or write becomes error -6 with its message; a null
            // message leaves errorDesc out.
            String errorMsg = e.getMessage();
            sendErrorResult("", errorMsg, -6);
            e.printStackTrace();
        }
        finally {
            // The stream is closed whether the write succeeded or not; a close failure is only
            // logged because the reply has already been sent.
            if (out != null) {
                try {
                    out.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static class Model implements UnProguard {
        public String data;
    }
}
