package sdk.common.webview.params;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Reads a bridge call's parameters: the {@code params} value of the call
 * ({@code scheme://host?handler=CODE&params=JSON}), parsed into the callback's class.
 */
public abstract class ParamsRequest {

    private static final Gson GSON = new Gson();

    private final Uri uri;

    protected ParamsRequest(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    /** Hands the call's raw parameters to the callback (notify), which parses them. */
    public <T> void requestParams(ParamsCallback<T> callback) {
        callback.notify(uri.getQueryParameter("params"));
    }

    /** Receives a call's parameters; it belongs to the command that asked for them. */
    public abstract class ParamsCallback<T> {
        final Class<T> clazz;

        public ParamsCallback(Class<T> clazz) {
            this.clazz = clazz;
        }

        public abstract void onReceiveValue(T model);

        /** The raw value (JSON); by default parsed into the class, null when absent or bad. */
        public void notify(String value) {
            T model = null;
            if (!TextUtils.isEmpty(value)) {
                try {
                    model = GSON.fromJson(value, clazz);
                } catch (JsonParseException e) {
                    model = null;
                }
            }
            onReceiveValue(model);
        }
    }
}
