package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the maker's servers (the app's API and the other services the app talks to): one
 * small HTTP server on 127.0.0.1 that the host (the start and the tests) runs beside the app. Each
 * service registers its paths here and does its work on data it keeps. The app finds it through
 * the system property {@value #PROPERTY} (its base URL, ending in "/").
 */
public final class StandInServer {
    public static final String PROPERTY = "standin.server";

    private static HttpServer server;
    private static String baseUrl;

    private StandInServer() {
    }

    /** Starts the server once per process and points the setting at it; returns its base URL. */
    public static synchronized String start() {
        if (server != null) return baseUrl;
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        System.setProperty(PROPERTY, baseUrl);
        // each service registers its paths here
        WebFilesApi.register();
        SubscriptionApi.register();
        AccountApi.register();
        AppApi.register();
        MediaApi.register();
        GooglePlayPaymentApi.register();
        return baseUrl;
    }

    /** Registers a service's handler under a path prefix. */
    public static synchronized void route(String prefix, HttpHandler handler) {
        start();
        server.createContext(prefix, exchange -> {
            try {
                handler.handle(exchange);
            } catch (RuntimeException | IOException e) {
                send(exchange, 500, "{\"error\":\"" + e + "\"}");
            } finally {
                exchange.close();
            }
        });
    }

    // ---- helpers for the services ----

    public static final Gson GSON = new Gson();

    public static byte[] body(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    /** Query parameters and, for a form or JSON body, its fields (body wins). */
    public static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> out = new LinkedHashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), out);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if ("POST".equals(exchange.getRequestMethod()) || "PUT".equals(exchange.getRequestMethod())) {
            String text = new String(body(exchange), StandardCharsets.UTF_8);
            if (type != null && type.contains("json")) {
                JsonElement e = JsonParser.parseString(text.isEmpty() ? "{}" : text);
                if (e.isJsonObject()) {
                    e.getAsJsonObject().entrySet().forEach(en -> out.put(en.getKey(),
                            en.getValue().isJsonPrimitive() ? en.getValue().getAsString() : en.getValue().toString()));
                }
            } else {
                parseForm(text, out);
            }
        }
        return out;
    }

    private static void parseForm(String raw, Map<String, String> out) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    public static void send(HttpExchange exchange, int status, String json) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    public static void send(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    /** Reads a data file shipped beside the services (stubs/standin/server/data/). */
    public static String data(String name) {
        try (InputStream in = StandInServer.class.getResourceAsStream("data/" + name)) {
            if (in == null) throw new IllegalStateException("no data file " + name);
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
