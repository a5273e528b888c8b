/*
 * Serialises each value with Gson into one JSON object, adds the handler code, and wraps the
 * object in the postMessage call.
 */
package sdk.common.web.bridge.response;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/** The script that answers a bridge command: {@code MTJs.postMessage({handler: CODE, ...values})}. */
public final class ResponseBuilder {
    /**
     * One Gson instance is shared by every call; Gson instances can be used from several threads.
     */
    private static final Gson GSON = new Gson();

    private ResponseBuilder() {
    }

    public static String build(String handlerCode, Map<String, ?> values) {
        JsonObject json = new JsonObject();
        // A null map gives an answer that holds only the handler.
        if (values != null) {
            for (Map.Entry<String, ?> e : values.entrySet()) {
                // Each value becomes a JSON tree, so lists, maps and beans nest, and a null value
                // becomes JSON null.
                json.add(e.getKey(), GSON.toJsonTree(e.getValue()));
            }
        }
        // Added last, so it replaces any handler key in the values; code "7" with {handler:"x",
        // ok:1} gives {"handler":"7","ok":1}.
        json.addProperty("handler", handlerCode);
        return "MTJs.postMessage(" + json + ")";
    }
}
