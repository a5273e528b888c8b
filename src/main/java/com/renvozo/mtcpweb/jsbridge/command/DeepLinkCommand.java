/*
 * Bridge command that opens a deep link supplied by the page as an ACTION_VIEW intent.
 * handleRequest requests parameters with a DeepLinkCallback, which reaches startDeepLink through
 * the static getActivity and openDeepLink helpers, using the activity stored here.
 */
package com.renvozo.mtcpweb.jsbridge.command;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import sdk.common.web.bridge.command.BaseCommand;

public class DeepLinkCommand extends BaseCommand {
    public Activity activity;

    public DeepLinkCommand(@NonNull Activity activity, @NonNull CommonWebView webview, @NonNull Uri uri) {
        super(activity, webview, uri);
        this.activity = activity;
    }

    @Override
    public void handleRequest() {
        requestParams(new DeepLinkCallback(this, Model.class));
    }

    public final boolean startDeepLink(@NonNull Context context, @NonNull String deepLink) {
        // Null or empty links return false before any intent is built.
        if (TextUtils.isEmpty(deepLink)) {
            return false;
        }
        // Any exception, such as no app being able to handle the URI, is swallowed and reported as
        // false.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink.trim()));
            // An Application context has no task to start into, so the new-task flag is required
            // there; the activity path passed by DeepLinkCallback does not add it.
            if (context instanceof Application) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        }
        catch (Exception ignored) {
        }
        return false;
    }

    public static Activity getActivity(DeepLinkCommand that) {
        return that.activity;
    }

    public static boolean openDeepLink(DeepLinkCommand that, Context context, String deepLink) {
        return that.startDeepLink(context, deepLink);
    }

    public static class Model implements UnProguard {
        private String deeplink;

        public String getDeeplink() {
            return deeplink;
        }
    }
}
