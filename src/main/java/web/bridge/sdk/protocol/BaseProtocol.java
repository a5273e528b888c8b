package web.bridge.sdk.protocol;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.listener.MTAppCommandScriptListener;

import java.lang.ref.WeakReference;
import java.util.Map;

import lib.shared.webview.listener.MTCommandScriptListener;
import shared.sdk.web.config.WebViewConfig;
import web.bridge.sdk.model.EvaluateCallback;

/**
 * A call a page makes through the bridge: {@code scheme://host?handler=CODE&params=JSON}. The
 * dispatcher (CommonWebViewClient) creates it from the host and runs {@link #execute()}; the
 * protocol reads its parameters with {@link #requestParams1} and answers with
 * {@link #evaluateJavascript(EvaluateCallback)}, which runs {@code MTJs.postMessage(reply)} in the
 * page.
 */
public abstract class BaseProtocol {

    public static final String PARAM_HANDLER = "handler";
    public static final String PARAM_PARAMS = "params";

    private static final Gson GSON = new Gson();

    private final WeakReference<Activity> activityRef;
    private final WeakReference<CommonWebView> webViewRef;
    private final Uri protocolUri;
    private final String handlerCode;

    public BaseProtocol(Activity activity, CommonWebView commonWebView, Uri protocolUri) {
        this.activityRef = new WeakReference<>(activity);
        this.webViewRef = new WeakReference<>(commonWebView);
        this.protocolUri = protocolUri;
        String code = protocolUri.getQueryParameter(PARAM_HANDLER);
        this.handlerCode = code == null ? "" : code;
    }

    /** Runs the call; true when it is handled (its reply may come later). */
    public abstract boolean execute();

    /** True for calls that are not run again while the same call ran moments ago. */
    public abstract boolean isNeedProcessInterval();

    public Activity getActivity() {
        return activityRef.get();
    }

    public CommonWebView getWebView() {
        return webViewRef.get();
    }

    public Uri getProtocolUri() {
        return protocolUri;
    }

    public String getHandlerCode() {
        return handlerCode;
    }

    /** The raw value of the call's parameters, or null. */
    public String getParamsValue() {
        return protocolUri.getQueryParameter(PARAM_PARAMS);
    }

    /**
     * Reads the call's parameters: the callback gets the raw value first (notify), which by
     * default parses it into the callback's class and hands it to onReceiveValue.
     */
    public <T> void requestParams1(ParamsCallback<T> callback) {
        callback.notify(getParamsValue());
    }

    public <T> void requestParams(ParamsCallback<T> callback) {
        requestParams1(callback);
    }

    /** The empty success reply. */
    public EvaluateCallback getDefaultCmdJsPost() {
        return new EvaluateCallback(handlerCode);
    }

    /** Sends a reply to the page. */
    public void evaluateJavascript(EvaluateCallback reply) {
        evaluateJavascript(toScript(reply));
    }

    /** Runs a script in the page, on the main thread. */
    public void evaluateJavascript(String script) {
        CommonWebView webView = getWebView();
        if (webView == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> webView.executeJavascript(script));
    }

    /** {@code MTJs.postMessage({"handler":..,"response":{"code","msg","data"}, ...extra})}. */
    public static String toScript(EvaluateCallback reply) {
        JsonObject json = new JsonObject();
        json.addProperty(PARAM_HANDLER, reply.getHandlerCode());
        json.add("response", GSON.toJsonTree(reply.getResult()));
        Object extra = reply.getExtra();
        if (extra != null) {
            JsonElement extraJson = GSON.toJsonTree(extra);
            if (extraJson.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : extraJson.getAsJsonObject().entrySet()) {
                    json.add(e.getKey(), e.getValue());
                }
            }
        }
        return "MTJs.postMessage(" + json + ")";
    }

    /** The app's command listener. */
    public MTAppCommandScriptListener getAppCommandScriptListener() {
        return WebViewConfig.getAppCommandScriptListener();
    }

    /** The screen's listener of this view, or the plain one. */
    public MTCommandScriptListener getMCommandScriptListener() {
        CommonWebView webView = getWebView();
        MTCommandScriptListener listener = webView == null ? null : webView.getMTCommandScriptListener();
        return listener == null ? MTCommandScriptListener.DEFAULT : listener;
    }

    public VideoScriptListener getVideoScriptListener() {
        return WebViewConfig.getVideoScriptListener();
    }

    public ABTestingListener getAbTestingListener() {
        return WebViewConfig.getAbTestingListener();
    }

    public EventListener getEventListener() {
        return WebViewConfig.getEventListener();
    }

    /** Receives a call's parameters as an object of the given class. */
    public abstract static class ParamsCallback<T> {
        final Class<T> clazz;

        public ParamsCallback(Class<T> clazz) {
            this.clazz = clazz;
        }

        public abstract void onReceiveValue(T model);

        /**
         * The raw value of the parameters. A JSON object is parsed into the class; no value, or
         * one that is no JSON object, gives the class's empty object.
         */
        public void notify(String value) {
            JsonElement element = null;
            try {
                element = TextUtils.isEmpty(value) ? null : JsonParser.parseString(value);
            } catch (RuntimeException e) {
                element = null;
            }
            onReceiveValue(GSON.fromJson(element != null && element.isJsonObject() ? element : new JsonObject(), clazz));
        }
    }

    public abstract static class RequestCallback<T> extends ParamsCallback<T> {
        public RequestCallback(Class<T> clazz) {
            super(clazz);
        }
    }

    public abstract static class RequestHandler<T> extends ParamsCallback<T> {
        public RequestHandler(Class<T> clazz) {
            super(clazz);
        }
    }

    public abstract static class ModelHandler<T> extends ParamsCallback<T> {
        public ModelHandler(Class<T> clazz) {
            super(clazz);
        }
    }

    public abstract static class ModelCallback<T> extends ParamsCallback<T> {
        public ModelCallback(Class<T> clazz) {
            super(clazz);
        }
    }

    public abstract static class ParamCallback<T> extends ParamsCallback<T> {
        public ParamCallback(Class<T> clazz) {
            super(clazz);
        }
    }
}
