package standin.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the file service a web page uploads to and downloads from (the web view's
 * uploadFile and file downloads). It keeps the files in memory:
 * - POST or PUT /webfiles/files/NAME stores a file (a multipart form's file part, or the raw body)
 *   and answers {"name":..,"size":..,"fields":{form fields}};
 * - GET /webfiles/files/NAME serves it, honouring "Range: bytes=N-" (206); HEAD gives its size.
 */
public final class WebFilesApi {
    private static final String PREFIX = "/webfiles/files/";
    private static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();

    private WebFilesApi() {
    }

    public static void register() {
        StandInServer.route(PREFIX, WebFilesApi::handle);
    }

    /** The stored bytes of a file, or null. */
    public static byte[] file(String name) {
        return FILES.get(name);
    }

    public static void put(String name, byte[] bytes) {
        FILES.put(name, bytes);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(PREFIX.length());
        String method = exchange.getRequestMethod();
        if ("POST".equals(method) || "PUT".equals(method)) {
            byte[] body = StandInServer.body(exchange);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            Map<String, String> fields = new java.util.LinkedHashMap<>();
            byte[] file = body;
            if (type != null && type.startsWith("multipart/")) {
                file = multipartFile(body, type.substring(type.indexOf("boundary=") + 9), fields);
            }
            if (file == null) {
                StandInServer.send(exchange, 400, "{\"error\":\"no file part\"}");
                return;
            }
            FILES.put(name, file);
            StandInServer.send(exchange, 200, StandInServer.GSON.toJson(Map.of("name", name, "size", file.length, "fields", fields)));
            return;
        }
        byte[] file = FILES.get(name);
        if (file == null) {
            StandInServer.send(exchange, 404, "{\"error\":\"not found\"}");
            return;
        }
        String mime = URLConnection.guessContentTypeFromName(name);
        exchange.getResponseHeaders().set("Content-Type", mime == null ? "application/octet-stream" : mime);
        int from = 0;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=") && range.endsWith("-")) {
            from = Math.min(Integer.parseInt(range.substring(6, range.length() - 1)), file.length);
        }
        int length = file.length - from;
        if ("HEAD".equals(method)) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(length));
            exchange.sendResponseHeaders(200, -1);
            return;
        }
        if (from > 0) {
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (file.length - 1) + "/" + file.length);
        }
        exchange.sendResponseHeaders(from > 0 ? 206 : 200, length == 0 ? -1 : length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(file, from, length);
        }
    }

    /** The bytes of the part with a file name; the other parts go into fields. */
    private static byte[] multipartFile(byte[] body, String boundary, Map<String, String> fields) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        byte[] file = null;
        for (String part : text.split("--" + boundary)) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            int nameAt = headers.indexOf("name=\"");
            if (nameAt < 0) {
                continue;
            }
            String field = headers.substring(nameAt + 6, headers.indexOf('"', nameAt + 6));
            if (headers.contains("filename=")) {
                file = content.getBytes(StandardCharsets.ISO_8859_1);
            } else {
                fields.put(field, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return file;
    }
}
