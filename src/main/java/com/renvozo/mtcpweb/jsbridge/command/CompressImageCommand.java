/*
 * Bridge command that takes a base64 image from the page, re-encodes it as JPEG at the requested
 * quality through a temporary file, and posts the new base64 back by running a javascript: call to
 * MTJs.postMessage. handleRequest requests parameters with a CompressImageCallback, which calls
 * handleModel, which calls pushResultToWeb. The webview is held through a weak reference, so if it
 * has been released no reply is evaluated.
 */
package com.renvozo.mtcpweb.jsbridge.command;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import sdk.common.web.bridge.command.BaseCommand;
import sdk.common.web.util.ImageSaver;
import lib.shared.webview.util.ToastLogUtils;
import sdk.common.webview.util.FileEncoder;
import lib.shared.webview.util.ProviderAuthorityHolder;

import java.lang.ref.WeakReference;

/**
 * js调用，压缩base64图片后把结果回传给js
 */
public class CompressImageCommand extends BaseCommand {
    // 当前webView引用
    public WeakReference<CommonWebView> webViewRef;

    public CompressImageCommand(@NonNull Activity activity, @NonNull CommonWebView webview, @NonNull Uri uri) {
        super(activity, webview, uri);
        webViewRef = new WeakReference<>(webview);
        getHandlerCode();
    }

    @Override
    public void handleRequest() {
        requestParams(new CompressImageCallback(this, Model.class));
    }

    public static void handleModel(CompressImageCommand that, Model model) {
        that.pushResultToWeb(model);
    }

    /**
     * 压缩图片
     *
     * @param data string类型，图片base64的值
     * @param quality float类型，压缩质量，范围：0~1
     * @return 返回图片的base64压缩后的base64
     */
    public String compressImage(String data, float quality) {
        // Empty or null input yields "", which the page receives as an empty image with size 0.
        if (TextUtils.isEmpty(data)) {
            ToastLogUtils.warn("CompressImageCommand", "imageBase64 is empty");
            return "";
        }
        byte[] bitImage;
        try {
            // Malformed base64 throws IllegalArgumentException and is turned into the same empty
            // result.
            bitImage = Base64.decode(data, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            ToastLogUtils.warn("CompressImageCommand", "imageBase64 is invalid");
            return "";
        }
        // base64转bitmap
        Bitmap bitmap = BitmapFactory.decodeByteArray(bitImage, 0, bitImage.length);

        // bitmap 转 file 并压缩
        String tempFilePath = ProviderAuthorityHolder.createTempFilePath();
        // Compression runs only when the bytes decoded to a bitmap. Quality below 1 is scaled and
        // truncated (0.75 gives 75, 0.999 gives 99), and 1 or more maps to 100.
        if (bitmap != null) {
            // 进行压缩
            ImageSaver.saveBitmap(bitmap, tempFilePath, Bitmap.CompressFormat.JPEG, quality < 1 ? (int) (quality * 100) : 100);
            // 释放内存
            bitmap.recycle();
        }
        // file 转 base64
        String base64 = "";
        try {
            // Any failure while reading the temp file back leaves the result as "".
            base64 = FileEncoder.encodeToBase64(tempFilePath);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return base64;
    }

    /**
     * 返回参数给JS
     *
     * @param model 压缩参数
     */
    public final void pushResultToWeb(Model model) {
        if (model == null) {
            // A null model becomes a default Model with no image, so the page still gets a reply,
            // with an empty image.
            model = new Model();
        }
        String jpgBase64 = compressImage(model.image, model.quality);
        // Estimates the decoded byte count from the base64 length at 3 bytes per 4 chars: 1000
        // chars gives 750.0. Padding is not subtracted, so the value can exceed the real size by
        // up to 2.
        float imageSize = jpgBase64.length() * 3.0F / 4.0F;
        StringBuilder builder = new StringBuilder("javascript:");
        builder.append("MTJs.postMessage({data: \"");
        builder.append("");
        // status is 0 in every case; a failed compression shows only as an empty image and a size
        // of 0.
        builder.append("\", status: ");
        builder.append(0);
        builder.append(", image: \"");
        builder.append(jpgBase64);
        builder.append("\", size: ");
        builder.append(imageSize);
        builder.append(", handler: ");
        builder.append(getHandlerCode());

        builder.append("});");

        if (webViewRef != null && webViewRef.get() != null && !TextUtils.isEmpty(builder)) {
            webViewRef.get().evaluateJavascript(builder.toString(), null);
        }
    }

    public static class Model implements UnProguard {

        public String  image;
        /**
         * Defaults to 1.0, so a page that omits quality gets JPEG quality 100.
         */
        public float   quality = 1.0F;
    }
}
