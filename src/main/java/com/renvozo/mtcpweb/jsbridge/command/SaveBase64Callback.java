/*
 * Validates save-to-gallery parameters and decodes the base64 data before passing the bytes to the
 * command. Each failure goes to the page with its own code: -1 for empty data, -2 for missing
 * storage permission, and -3 for data that decodes to nothing.
 */
package com.renvozo.mtcpweb.jsbridge.command;

import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import lib.web.bridge.util.PermissionUtils;
import sdk.common.webview.params.ParamsRequest;

public class SaveBase64Callback extends ParamsRequest.ParamsCallback<SaveBase64ToGalleryCommand.Model> {
    public final SaveBase64ToGalleryCommand command;

    public SaveBase64Callback(SaveBase64ToGalleryCommand command, Class clazz) {
        command.super(clazz);
        this.command = command;
    }

    @Override
    public void onReceiveValue(SaveBase64ToGalleryCommand.Model model) {
        // Only this error carries the "MTCPParamsError" domain; the other callback errors use an
        // empty domain.
        if (model == null || TextUtils.isEmpty(model.data)) {
            SaveBase64ToGalleryCommand.sendError(command, "MTCPParamsError", "data is empty", -1);
            return;
        }
        // Only API 23 through 28 need the runtime write permission; below that it is granted at
        // install, and from API 29 the MediaStore insert with a relative path does not need it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            if (!PermissionUtils.hasStoragePermission(command.getActivity())) {
                SaveBase64ToGalleryCommand.sendError(command, "", "android.permission.WRITE_EXTERNAL_STORAGE is denied", -2);
                return;
            }
        }
        // base64 decoded
        byte[] data;
        try {
            // Malformed base64 becomes an empty array, so it takes the same -3 path as input that
            // decodes to zero bytes.
            data = Base64.decode(model.data, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            data = new byte[0];
        }
        if (data.length > 0) {
            // save to album
            SaveBase64ToGalleryCommand.saveImage(command, data);
        }
        else {
            String errorDesc = "Base64 Decoding failed";
            SaveBase64ToGalleryCommand.sendError(command, "", errorDesc, -3);
        }
    }
}
