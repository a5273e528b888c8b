package standin.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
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
            case "/v2/user/vip_info_by_entrance.json":
            case "/v2/user/vip_info.json": {
                Map<String, Object> vipInfo = new HashMap<>();
                vipInfo.put("is_vip", isVip(token));
                vipInfo.put("is_valid", true);
                vipInfo.put("expire_time", isVip(token) ? vipExpiry(token) : 0L);
                Map<String, Object> membership = new HashMap<>();
                membership.put("has_contract", false);
                membership.put("limit_type", 0);
                // no account here is flagged as a risk, and none holds a renewal contract
                ok(exchange, Map.of("vip_info", vipInfo, "membership", membership,
                        "user_state", Map.of("risk_type", 0, "has_contract", false)));
                return;
            }
            case "/v2/deduction/info.json": {
                // account_type 1: the account named by account_id; 2: a device's gid, which no
                // purchase here is bound to
                boolean vip = "1".equals(p.get("account_type")) && isVip(token);
                ok(exchange, Map.of("is_vip_valid", vip, "invalid_time", vip ? vipExpiry(token) : 0L, "type", vip ? 1 : 0));
                return;
            }
            case "/v2/product/list_by_ids.json": {
                List<JsonObject> found = new java.util.ArrayList<>();
                List<String> ids = List.of(p.getOrDefault("product_ids", "").split(","));
                for (var entrance : data().getAsJsonObject("entrances").entrySet()) {
                    for (var group : entrance.getValue().getAsJsonObject().getAsJsonArray("groups")) {
                        for (var product : group.getAsJsonObject().getAsJsonArray("products")) {
                            if (ids.contains(product.getAsJsonObject().get("product_id").getAsString())) {
                                found.add(product.getAsJsonObject());
                            }
                        }
                    }
                }
                ok(exchange, Map.of("product_list", found));
                return;
            }
            case "/v2/entrance/products_by_biz_code.json": {
                JsonObject entrance = data().getAsJsonObject("entrances").getAsJsonObject(p.getOrDefault("entrance_biz_code", ""));
                ok(exchange, entrance != null ? entrance : Map.of("groups", List.of()));
                return;
            }
            case "/v1/meidou/entrance/products_by_biz_code.json": {
                // the bean (meidou) products of an entrance and the two-tab window's tabs
                JsonObject entrance = data().getAsJsonObject("meidou_entrances").getAsJsonObject(p.getOrDefault("entrance_biz_code", ""));
                if (entrance == null) {
                    error(exchange, "B6001", "This entrance sells no beans");
                } else {
                    ok(exchange, entrance);
                }
                return;
            }
            case "/v2/entrance/info.json":
                ok(exchange, Map.of("redeem_prefix", data().get("redeem_prefix")));
                return;
            case "/v2/entrance/popup_config.json":
                ok(exchange, Map.of("data", data().get("retain_popup")));
                return;
            case "/v2/contract/valid_by_group.json":
            case "/v2/contract/valid.json":
                ok(exchange, Map.of("contracts", List.of()));
                return;
            case "/v2/contract/rights_info.json":
                ok(exchange, data().get("rights"));
                return;
            case "/v2/contract/relieve.json":
                error(exchange, "B3001", "There is no contract to cancel");
                return;
            case "/v2/banner/by_entrance.json":
                ok(exchange, Map.of("banner", Map.of("banners", data().get("banners"), "next_token", "")));
                return;
            case "/v2/banner/list_by_group.json":
                ok(exchange, Map.of("items", data().get("banners")));
                return;
            case "/v2/marketing/module.json":
                ok(exchange, Map.of("banners", data().get("banners"), "additional_info", ""));
                return;
            case "/v2/order/create.json": {
                if (token.isEmpty()) {
                    error(exchange, "B1001", "Please sign in first");
                    return;
                }
                String orderId = "order-" + orderIds.incrementAndGet();
                orders.put(orderId, p.getOrDefault("product_id", ""));
                ok(exchange, Map.of("order_id", orderId, "status", 0));
                return;
            }
            case "/v2/order/progress_check.json": {
                String orderId = p.getOrDefault("order_id", "");
                if (!orders.containsKey(orderId)) {
                    error(exchange, "B4004", "No such order");
                    return;
                }
                // the pay channel never confirms here: the order stays unpaid
                ok(exchange, Map.of("order_id", orderId, "status", 0, "transaction_id", ""));
                return;
            }
            case "/v2/order/progress_check_by_transaction.json":
                ok(exchange, Map.of("status", 0, "transaction_id", p.getOrDefault("transaction_id", "")));
                return;
            case "/v2/iab/progress.json":
                // the server has recorded no store transaction for any purchase token
                ok(exchange, Map.of("items", List.of()));
                return;
            case "/v2/rights/gid_check.json":
                ok(exchange, Map.of("token", ""));
                return;
            case "/v2/rights/gid_transfer.json":
                error(exchange, "B3002", "This device holds no rights to move");
                return;
            case "/v2/user/account_balance.json":
                ok(exchange, Map.of("coin", 0, "cash", 0));
                return;
            case "/v1/meidou/material/list.json":
            case "/v1/meidou/material/price.json":
                ok(exchange, Map.of("items", data().get("materials")));
                return;
            case "/v1/meidou/settlement.json":
                error(exchange, "B5001", "Balance is not enough");
                return;
            default:
                StandInServer.send(exchange, 404, "{\"code\":1,\"error_code\":\"404\",\"message\":\"no such path\"}");
        }
    }

    private static JsonObject data;
    private static final java.util.concurrent.atomic.AtomicLong orderIds = new java.util.concurrent.atomic.AtomicLong();
    private static final Map<String, String> orders = new java.util.concurrent.ConcurrentHashMap<>();

    private static synchronized JsonObject data() {
        if (data == null) data = JsonParser.parseString(StandInServer.data("subscription.json")).getAsJsonObject();
        return data;
    }

    /** A VIP's rights run for a year from now. */
    private static long vipExpiry(String token) {
        return System.currentTimeMillis() + 365L * 24 * 3600 * 1000;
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
