package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's own server (the paths under /snappass/ that the app's ApiService names).
 * It answers from the data it keeps, loaded from data/app.json: certificate types, the specs of
 * each type in pages, banners, tool info, the VIP center, update info, orders, splash, photo
 * info and checks, target links and discounts. Every request must carry the app's common
 * parameters and a valid sign. Tests may change an entry ({@link #put}) or make a path fail
 * ({@link #fail}); {@link #reset} restores the shipped data.
 */
public final class AppApi {
    private static final int OK = 100000;
    private static JsonObject data = load();
    private static final Map<String, Integer> failures = new ConcurrentHashMap<>();

    private AppApi() {
    }

    public static void register() {
        StandInServer.route("/snappass/", AppApi::handle);
    }

    /** Replaces a data entry (e.g. "type_list", "banners", "update") with the given JSON. */
    public static synchronized void put(String key, String json) {
        data.add(key, JsonParser.parseString(json));
    }

    /** Makes the path (e.g. "type/list") answer with the HTTP status [status] until reset. */
    public static void fail(String path, int status) {
        failures.put(path, status);
    }

    public static synchronized void reset() {
        data = load();
        failures.clear();
    }

    private static JsonObject load() {
        return JsonParser.parseString(StandInServer.data("app.json")).getAsJsonObject();
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/snappass/".length());
        Integer failure = failures.get(path);
        if (failure != null) {
            StandInServer.send(ex, failure, "{\"error\":\"failure set for " + path + "\"}");
            return;
        }
        Map<String, String> p = StandInServer.params(ex);
        if (!signed(p)) {
            reply(ex, 10004, "sign error", JsonNull.INSTANCE);
            return;
        }
        JsonElement out;
        synchronized (AppApi.class) {
            out = answer(path, p);
        }
        if (out == null) {
            reply(ex, 10001, "not found: " + path, JsonNull.INSTANCE);
        } else {
            reply(ex, OK, "success", out);
        }
    }

    /** The data for a path, or null when there is none. */
    private static JsonElement answer(String path, Map<String, String> p) {
        switch (path) {
            case "type/list":
                return data.get("type_list");
            case "type/selected":
                return page(data.getAsJsonObject("specs").getAsJsonArray(p.getOrDefault("type_id", "")),
                        intParam(p, "page", 1), intParam(p, "count", 10));
            case "banner/list":
                return data.get("banners");
            case "tool/info":
                return data.get("tool");
            case "vip/center":
                return data.get("vip_center");
            case "app/check_update":
                return data.get("update");
            case "app/splash":
                return data.get("splash");
            case "order/list":
                return page(data.getAsJsonArray("orders"), intParam(p, "page", 1), intParam(p, "count", 10));
            case "ai/list":
                return data.get("ai");
            case "activity/user_discount":
                return data.getAsJsonObject("discounts").get(p.getOrDefault("activity_type", ""));
            case "app/target_url": {
                JsonElement url = data.getAsJsonObject("target_urls").get(p.getOrDefault("link", ""));
                if (url == null) return null;
                JsonObject o = new JsonObject();
                o.add("url", url);
                return o;
            }
            case "photo/info":
                return photoInfo(intParam(p, "id", -1));
            case "photo/check":
                return photoCheck(intParam(p, "id", -1), p.get("photo_uri"));
            default:
                return null;
        }
    }

    /** One page of a list: {count, page, list}; an unknown list gives an empty page. */
    private static JsonObject page(JsonArray all, int page, int size) {
        JsonArray list = new JsonArray();
        int total = all == null ? 0 : all.size();
        for (int i = Math.max(0, (page - 1) * size); i < Math.min(total, page * size); i++) {
            list.add(all.get(i));
        }
        JsonObject o = new JsonObject();
        o.addProperty("count", total);
        o.addProperty("page", page);
        o.add("list", list);
        return o;
    }

    private static JsonObject findSpec(int id) {
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("specs").entrySet()) {
            for (JsonElement s : e.getValue().getAsJsonArray()) {
                if (s.getAsJsonObject().get("id").getAsInt() == id) return s.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject photoInfo(int id) {
        JsonObject spec = findSpec(id);
        if (spec == null) return null;
        JsonObject o = spec.deepCopy();
        o.addProperty("another_name", spec.get("name").getAsString());
        o.addProperty("print", 0);
        o.addProperty("remark", "");
        o.addProperty("sd_size_dpi", 300);
        o.add("back_colors", data.get("back_colors"));
        o.add("advanced_back_colors", new JsonArray());
        o.add("tag", new JsonArray());
        return o;
    }

    /** Checks a photo against a spec: it passes when the spec exists and a photo was sent. */
    private static JsonObject photoCheck(int id, String photoUri) {
        if (findSpec(id) == null) return null;
        boolean sent = photoUri != null && !photoUri.isEmpty();
        JsonObject o = new JsonObject();
        o.addProperty("check_result", sent ? "pass" : "fail");
        o.addProperty("photo_uri", sent ? photoUri : "");
        o.addProperty("clipped", sent ? photoUri : "");
        o.addProperty("clipped_mask", "");
        o.addProperty("clipped_mask_url", "");
        o.addProperty("non_mask", sent ? photoUri : "");
        o.addProperty("thumb", sent ? photoUri : "");
        JsonArray failed = new JsonArray();
        if (!sent) failed.add("photo_uri");
        o.add("fail_item", failed);
        return o;
    }

    /** The app signs its parameters: MD5 of the sorted k=v pairs with a value (less sign), by &. */
    private static boolean signed(Map<String, String> p) {
        String sign = p.get("sign");
        if (sign == null) return false;
        TreeMap<String, String> sorted = new TreeMap<>(p);
        sorted.remove("sign");
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            if (e.getValue().isEmpty()) continue;
            if (text.length() > 0) text.append('&');
            text.append(e.getKey()).append('=').append(e.getValue());
        }
        return sign.equals(md5(text.toString()));
    }

    private static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int intParam(Map<String, String> p, String key, int def) {
        try {
            return Integer.parseInt(p.get(key));
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static void reply(HttpExchange ex, int code, String msg, JsonElement body) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", body);
        StandInServer.send(ex, 200, StandInServer.GSON.toJson(o));
    }
}
