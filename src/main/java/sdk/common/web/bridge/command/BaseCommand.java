package sdk.common.web.bridge.command;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.renvozo.webview.core.CommonWebView;

import java.lang.ref.WeakReference;
import java.util.Map;

import sdk.common.web.bridge.response.ResponseBuilder;
import sdk.common.webview.params.ParamsRequest;

/**
 * A bridge command: {@code scheme://host?handler=CODE&params=JSON}. The dispatcher creates it
 * and calls {@link #handleRequest()}; it answers with {@link #sendResponse(String)}.
 */
public abstract class BaseCommand extends ParamsRequest {

    /** The application's context. */
    public final Context shared;

    private final WeakReference<Activity> activityRef;
    private final WeakReference<CommonWebView> webViewRef;
    private final String handlerCode;

    public BaseCommand(Activity activity, CommonWebView webView, Uri uri) {
        super(uri);
        this.shared = activity.getApplicationContext();
        this.activityRef = new WeakReference<>(activity);
        this.webViewRef = new WeakReference<>(webView);
        String code = uri.getQueryParameter("handler");
        this.handlerCode = code == null ? "" : code;
    }

    public abstract void handleRequest();

    /** An event the command waits for (posted to the web view's commands). */
    public void handleEvent(Object event) {
    }

    /** The result of an activity this command started. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public Activity getActivity() {
        return activityRef.get();
    }

    public CommonWebView getWebView() {
        return webViewRef.get();
    }

    public String getHandlerCode() {
        return handlerCode;
    }

    public String buildResponse(Map<String, ?> values) {
        return ResponseBuilder.build(handlerCode, values);
    }

    /** Runs the answer's script in the page, on the main thread. */
    public void sendResponse(String script) {
        CommonWebView webView = getWebView();
        if (webView != null) {
            new Handler(Looper.getMainLooper()).post(() -> webView.executeJavascript(script));
        }
    }
}
