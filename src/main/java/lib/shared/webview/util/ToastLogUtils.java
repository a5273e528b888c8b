/*
 * Has only static methods and a private constructor. The short log methods d, logDebug, log,
 * notice, logError and toastLogE only forward to debug, info or error, so changing those three
 * changes all of these. show, getAppName and getUserAgentSuffix read the application or a given
 * context. isApkFile works from strings alone.
 */
package lib.shared.webview.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.webview.core.CommonWebView;

import java.util.Locale;

/**
 * The web view's helpers: logging (written when {@link CommonWebView#isWriteLog()} or for warnings
 * and errors), toasts, app info for the user agent, permission and file-type checks, the app
 * market.
 */
public final class ToastLogUtils {

    private ToastLogUtils() {
    }

    public static void debug(String tag, String msg) {
        if (CommonWebView.isWriteLog()) {
            // String.valueOf logs a null message as the text "null" instead of passing null to
            // Log.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        debug(tag, msg);
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void info(String tag, String msg) {
        if (CommonWebView.isWriteLog()) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void notice(String tag, String msg) {
        info(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }

    public static void logError(String tag, String msg, Throwable t) {
        error(tag, msg, t);
    }

    public static void toastLogE(String tag, String msg, Throwable t) {
        error(tag, msg, t);
    }

    /** Shows a short toast on the main thread. */
    public static void show(final String msg) {
        final Context context = BaseApplication.getApplication();
        // When there is no application or the message is empty, nothing is shown.
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        // Off the main thread, the toast is posted to the main looper and made there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, msg, Toast.LENGTH_SHORT).show());
        }
    }

    public static String getLanguage() {
        Locale locale = Locale.getDefault();
        String country = locale.getCountry();
        // For example, a zh_CN locale gives "zh-CN", and a locale with no country gives just the
        // language, such as "en".
        return TextUtils.isEmpty(country) ? locale.getLanguage() : locale.getLanguage() + "-" + country;
    }

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = info.loadLabel(context.getPackageManager());
        // A null label becomes an empty name.
        return label == null ? "" : label.toString();
    }

    /** The user agent suffix: the package, its version, the web view's language and the OS. */
    public static String getUserAgentSuffix(Context context, String language) {
        String version = "";
        try {
            // If the package info cannot be read, the version stays empty.
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            // no version
        }
        // For example, package com.example.app with version 1.2, language en-US and Android 13
        // gives "MTWebView/com.example.app/1.2 lang/en-US Android/13".
        return "MTWebView/" + context.getPackageName() + "/" + version + " lang/" + language
                + " Android/" + Build.VERSION.RELEASE;
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isApkFile(String url, String contentDisposition, String mimeType) {
        // Checks the MIME type, then the content disposition, then the URL path. Any one of them
        // naming an APK is enough, and case is ignored.
        if ("application/vnd.android.package-archive".equalsIgnoreCase(mimeType)) {
            return true;
        }
        if (contentDisposition != null && contentDisposition.toLowerCase(Locale.ROOT).contains(".apk")) {
            return true;
        }
        if (url == null) {
            return false;
        }
        String path = Uri.parse(url).getPath();
        return path != null && path.toLowerCase(Locale.ROOT).endsWith(".apk");
    }

    /** Opens the app's page in the first installed market of the supported list, else any market. */
    public static void openAppMarket(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PackageManager pm = context.getPackageManager();
        // Markets are tried in the listed order. The first installed one is pinned as the intent's
        // package, and the loop stops.
        for (String market : CommonWebView.getSupportAppMarketPackageNames()) {
            try {
                // getPackageInfo throws for a package that is not installed, which moves the loop
                // on to the next market.
                pm.getPackageInfo(market, 0);
                intent.setPackage(market);
                break;
            } catch (PackageManager.NameNotFoundException e) {
                // not installed
            }
        }
        // With no listed market installed, the intent stays unpinned, so any app that handles
        // market links may open it. If none does, only a warning is logged.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            warn("CommonWebView", "no app market: " + e);
        }
    }
}
