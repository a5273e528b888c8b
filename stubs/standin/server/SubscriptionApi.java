package standin.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the maker's subscription and payment server (paths under /mtsub/). The user is the
 * one the request's access_token names; no token means not signed in. It answers from what it
 * keeps: no user is VIP and no redeem code is valid unless a test's own call says so.
 */
public final class SubscriptionApi {
    private static final Set<String> validRedeemCodes = Collections.synchronizedSet(new HashSet<>());
    private static final Set<String> vipUsers = Collections.synchronizedSet(new HashSet<>());

    private SubscriptionApi() {
    }

    public static void register() {
        StandInServer.route("/mtsub/", SubscriptionApi::handle);
    }

    /** For a test's own use only: the server will accept [code] once. */
    public static void addRedeemCodeForTest(String code) {
        validRedeemCodes.add(code);
    }

    /** For a test's own use only: the user with [accessToken] is VIP. */
    public static void makeVipForTest(String accessToken) {
        vipUsers.add(accessToken);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/mtsub".length());
        Map<String, String> p = StandInServer.params(exchange);
        String token = p.getOrDefault("access_token", "");
        switch (path) {
            case "/v2/redeem_code/use.json":
                if (token.isEmpty()) {
                    error(exchange, "B1001", "Please sign in first");
                } else if (validRedeemCodes.remove(p.getOrDefault("redeem_code", ""))) {
                    vipUsers.add(token);
                    ok(exchange, Map.of("status", 1));
                } else {
                    error(exchange, "B2001", "This redeem code is invalid or has been used");
                }
                return;
            default:
                StandInServer.send(exchange, 404, "{\"code\":1,\"error_code\":\"404\",\"message\":\"no such path\"}");
        }
    }

    static boolean isVip(String token) {
        return !token.isEmpty() && vipUsers.contains(token);
    }

    private static void ok(HttpExchange exchange, Object data) throws IOException {
        Map<String, Object> body = new HashMap<>();
        body.put("code", 0);
        body.put("data", data);
        StandInServer.send(exchange, 200, StandInServer.GSON.toJson(body));
    }

    private static void error(HttpExchange exchange, String errorCode, String message) throws IOException {
        Map<String, Object> body = new HashMap<>();
        body.put("code", 1);
        body.put("error_code", errorCode);
        body.put("message", message);
        StandInServer.send(exchange, 200, StandInServer.GSON.toJson(body));
    }
}
