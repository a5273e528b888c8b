package standin.server;

import com.renvozo.secret.SigEntity;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the payment server's Google Play paths (under the subscription server's
 * {@code /mtsub/payment/google_play/}). It checks each request's signature the way the app signs
 * it, creates in-app orders and keeps them unpaid, and verifies no purchase: no Play purchase
 * made here is real, so notices are refused and no subscription token is valid.
 */
public final class GooglePlayPaymentApi {
    private static final String PREFIX = "/mtsub/";
    /** The sign key the app's requests carry (a placeholder in the app: checked as given). */
    private static final String SIGN_KEY = "YOUR_SIGN_KEY";
    /** Orders made, by out_pay_id: product id; none is ever paid. */
    private static final Map<String, String> ORDERS = new ConcurrentHashMap<>();

    private GooglePlayPaymentApi() {
    }

    public static void register() {
        StandInServer.route(PREFIX + "payment/google_play/", GooglePlayPaymentApi::handle);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String api = exchange.getRequestURI().getPath().substring(PREFIX.length());
        Map<String, String> p = StandInServer.params(exchange);
        switch (api) {
            case "payment/google_play/trade_create.json": {
                if (!sigValid(api, p)) break;
                String id = p.getOrDefault("out_pay_id", "");
                if (id.isEmpty()) id = UUID.randomUUID().toString();
                ORDERS.put(id, p.getOrDefault("product_id", ""));
                answer(exchange, 0, "", Map.of("out_pay_id", id, "status", 0));
                return;
            }
            case "payment/google_play/trade_pay.json":
                if (!sigValid(api, p)) break;
                answer(exchange, 40002, "The purchase could not be verified", null);
                return;
            case "payment/google_play/valid_sub_list.json":
                if (!signValid(p)) break;
                answer(exchange, 0, "", Map.of("valid_map", Map.of()));
                return;
            case "payment/google_play/pay.json":
                if (!signValid(p)) break;
                answer(exchange, 40002, "The purchase could not be verified", null);
                return;
            default:
                StandInServer.send(exchange, 404, "{\"code\":404,\"message\":\"no such path\"}");
                return;
        }
        answer(exchange, 40001, "Signature check failed", null);
    }

    private static void answer(HttpExchange exchange, int code, String message, Object data) throws IOException {
        Map<String, Object> body = new java.util.HashMap<>();
        body.put("code", code);
        body.put("message", message);
        if (data != null) body.put("data", data);
        StandInServer.send(exchange, 200, StandInServer.GSON.toJson(body));
    }

    /** sig over the path, the other values in the order of their names, and sigTime. */
    private static boolean sigValid(String api, Map<String, String> p) {
        String sig = p.get("sig");
        String time = p.get("sigTime");
        if (sig == null || time == null || !SigEntity.VERSION.equals(p.get("sigVersion"))) return false;
        List<String> values = new ArrayList<>();
        for (Map.Entry<String, String> e : new TreeMap<>(p).entrySet()) {
            if (!e.getKey().matches("sig|sigTime|sigVersion")) values.add(e.getValue());
        }
        return sig.equals(SigEntity.compute(api, values, time));
    }

    /** sign: MD5 of the other pairs as key=value in key order, then the sign key, lowercase. */
    private static boolean signValid(Map<String, String> p) {
        String sign = p.get("sign");
        if (sign == null) return false;
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(p).entrySet()) {
            if (!e.getKey().equals("sign")) text.append(e.getKey()).append('=').append(e.getValue());
        }
        text.append(SIGN_KEY);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return sign.equals(hex.toString());
        } catch (Exception e) {
            return false;
        }
    }
}
