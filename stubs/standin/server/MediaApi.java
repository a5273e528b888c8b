/*
 * Unlike Amazon S3, this storage keeps every object and open multipart upload only in process
 * memory, so all of it is lost when the process ends.
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the maker's media services: the upload token server ({@code /puff/token}) and an
 * S3-compatible storage ({@code /s3/<bucket>/<key>}: multipart upload, and GET with Range) that
 * keeps the uploaded bytes in memory (the video source too: GET honours Range; {@code /plain/<bucket>/<key>}
 * serves the same objects as an origin that ignores Range), the CDN dispatch config
 * ({@code /dispatch/cdn}, from data/cdn_dispatch.json), and log collection ({@code /apm/logs}: POST a multipart
 * upload, GET lists what arrived).
 */
public final class MediaApi {
    static final String BUCKET = "snappass-upload";
    static final String REGION = "local-1";
    static final long TOKEN_LIFE_MILLIS = 30 * 60 * 1000L;

    /** Issued access keys and when each expires. */
    private static final Map<String, Long> ACCESS_KEYS = new ConcurrentHashMap<>();
    /** Stored objects by "bucket/key". */
    static final Map<String, byte[]> OBJECTS = new ConcurrentHashMap<>();
    /** Open multipart uploads: upload id to its parts by number. */
    private static final Map<String, TreeMap<Integer, byte[]>> UPLOADS = new ConcurrentHashMap<>();

    private MediaApi() {
    }

    public static void register() {
        StandInServer.route("/puff/", MediaApi::token);
        StandInServer.route("/s3/", MediaApi::storage);
        StandInServer.route("/apm/", MediaApi::logs);
        StandInServer.route("/plain/", MediaApi::plain);
        StandInServer.route("/dispatch/", ex -> StandInServer.send(ex, 200, StandInServer.data("cdn_dispatch.json")));
    }

    /** GET requests each stored object got. */
    private static final Map<String, Integer> READS = new ConcurrentHashMap<>();

    /** How many GET requests the object "bucket/key" got. */
    public static int reads(String object) {
        return READS.getOrDefault(object, 0);
    }

    private static String type(String object) {
        String type = java.net.URLConnection.guessContentTypeFromName(object);
        return type != null ? type : "application/octet-stream";
    }

    /** An origin that ignores Range: always 200 with the whole object. */
    private static void plain(HttpExchange ex) throws IOException {
        String object = ex.getRequestURI().getPath().substring("/plain/".length());
        READS.merge(object, 1, Integer::sum);
        byte[] bytes = OBJECTS.get(object);
        if (bytes == null) {
            xmlError(ex, 404, "NoSuchKey");
        } else {
            sendRange(ex, bytes, type(object), false);
        }
    }

    /** Log uploads that arrived: each its extra JSON and its files' names, sizes and MD5s. */
    private static final java.util.List<Map<String, Object>> LOGS = new java.util.concurrent.CopyOnWriteArrayList<>();

    private static void logs(HttpExchange ex) throws IOException {
        if ("GET".equals(ex.getRequestMethod())) {
            StandInServer.send(ex, 200, StandInServer.GSON.toJson(LOGS));
            return;
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            StandInServer.send(ex, 400, "{\"error\":\"multipart expected\"}");
            return;
        }
        byte[] body = StandInServer.body(ex);
        byte[] boundary = ("--" + type.substring(at + 9).replace("\"", "")).getBytes(StandardCharsets.US_ASCII);
        Map<String, Object> upload = new java.util.LinkedHashMap<>();
        java.util.List<Map<String, Object>> files = new java.util.ArrayList<>();
        int pos = indexOf(body, boundary, 0);
        while (pos >= 0) {
            int headStart = pos + boundary.length + 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.US_ASCII), headStart);
            int next = indexOf(body, boundary, headStart);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (file.find()) {
                files.add(Map.of("field", name.find() ? name.group(1) : "", "name", file.group(1),
                        "size", content.length, "md5", md5(content)));
            } else if (name.find()) {
                upload.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
        upload.put("files", files);
        LOGS.add(upload);
        StandInServer.send(ex, 200, "{\"code\":0}");
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** Issues a token: the object key, temporary credentials and the storage server. */
    private static void token(HttpExchange ex) throws IOException {
        Map<String, String> p = StandInServer.params(ex);
        String module = p.get("module");
        if (module == null || module.isEmpty()) {
            StandInServer.send(ex, 400, "{\"error\":\"module missing\"}");
            return;
        }
        String suffix = p.getOrDefault("suffix", "");
        String key = p.get("key");
        if (key == null || key.isEmpty()) {
            key = module + "/" + UUID.randomUUID().toString().replace("-", "") + (suffix.isEmpty() ? "" : "." + suffix);
        }
        String accessKey = "AK" + UUID.randomUUID().toString().replace("-", "").substring(0, 16).toUpperCase();
        long expire = System.currentTimeMillis() + TOKEN_LIFE_MILLIS;
        ACCESS_KEYS.put(accessKey, expire);
        String base = StandInServer.start();
        Map<String, Object> credentials = Map.of("access_key", accessKey,
                "secret_key", UUID.randomUUID().toString(), "session_token", UUID.randomUUID().toString());
        Map<String, Object> server = Map.of("name", "s3", "url", base + "s3", "host", base + "s3",
                "concurrency", 2, "max_chunk_size", 5 << 20);
        Map<String, Object> token = Map.of("token", UUID.randomUUID().toString(), "key", key,
                "bucket", BUCKET, "region", REGION, "expire_time", expire,
                "access_url", base + "s3/" + BUCKET + "/" + key,
                "credentials", credentials, "server", server);
        StandInServer.send(ex, 200, StandInServer.GSON.toJson(token));
    }

    private static final Pattern ACCESS_KEY = Pattern.compile("Credential=([^/,\\s]+)/|^AWS ([^:]+):");

    /**
     * Only the access key is read, from a SigV4 "Credential=" header or an older "AWS key:"
     * header, and then checked for expiry; unlike S3, the request's signature is never verified.
     */
    private static boolean authorized(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null) {
            return false;
        }
        Matcher m = ACCESS_KEY.matcher(auth);
        if (!m.find()) {
            return false;
        }
        Long expire = ACCESS_KEYS.get(m.group(1) != null ? m.group(1) : m.group(2));
        return expire != null && expire > System.currentTimeMillis();
    }

    private static void storage(HttpExchange ex) throws IOException {
        String object = ex.getRequestURI().getPath().substring("/s3/".length());
        Map<String, String> q = query(ex);
        String method = ex.getRequestMethod();
        // Reads need no Authorization header here, unlike S3, where a GET or HEAD of a private
        // object must be signed.
        if ("GET".equals(method) || "HEAD".equals(method)) {
            READS.merge(object, 1, Integer::sum);
            byte[] bytes = OBJECTS.get(object);
            if (bytes == null) {
                xmlError(ex, 404, "NoSuchKey");
            } else {
                sendRange(ex, bytes, type(object), true);
            }
            return;
        }
        if (!authorized(ex)) {
            xmlError(ex, 403, "AccessDenied");
            return;
        }
        // Any bucket name is accepted here, whereas S3 answers NoSuchBucket for a bucket that does
        // not exist.
        int slash = object.indexOf('/');
        String bucket = slash < 0 ? object : object.substring(0, slash);
        String key = slash < 0 ? "" : object.substring(slash + 1);
        if ("POST".equals(method) && q.containsKey("uploads")) {
            String uploadId = UUID.randomUUID().toString().replace("-", "");
            UPLOADS.put(uploadId, new TreeMap<>());
            xml(ex, "<InitiateMultipartUploadResult><Bucket>" + bucket + "</Bucket><Key>" + key
                    + "</Key><UploadId>" + uploadId + "</UploadId></InitiateMultipartUploadResult>");
        } else if ("PUT".equals(method) && q.containsKey("uploadId")) {
            TreeMap<Integer, byte[]> parts = UPLOADS.get(q.get("uploadId"));
            if (parts == null) {
                xmlError(ex, 404, "NoSuchUpload");
                return;
            }
            byte[] part = payload(ex);
            synchronized (parts) {
                // Any integer is stored as a part number, while S3 accepts only 1 to 10000.
                parts.put(Integer.parseInt(q.get("partNumber")), part);
            }
            ex.getResponseHeaders().set("ETag", "\"" + md5(part) + "\"");
            ex.sendResponseHeaders(200, -1);
        } else if ("POST".equals(method) && q.containsKey("uploadId")) {
            TreeMap<Integer, byte[]> parts = UPLOADS.remove(q.get("uploadId"));
            String body = new String(StandInServer.body(ex), StandardCharsets.UTF_8);
            if (parts == null) {
                xmlError(ex, 404, "NoSuchUpload");
                return;
            }
            // Parts are joined in the order the request lists them; unlike S3, the listed ETags,
            // ascending part order and the 5 MiB minimum for every part but the last go unchecked,
            // and a list that names no part stores an empty object.
            Matcher m = Pattern.compile("<PartNumber>(\\d+)</PartNumber>").matcher(body);
            java.io.ByteArrayOutputStream all = new java.io.ByteArrayOutputStream();
            while (m.find()) {
                byte[] part = parts.get(Integer.parseInt(m.group(1)));
                if (part == null) {
                    xmlError(ex, 400, "InvalidPart");
                    return;
                }
                all.write(part);
            }
            byte[] bytes = all.toByteArray();
            OBJECTS.put(object, bytes);
            xml(ex, "<CompleteMultipartUploadResult><Location>" + StandInServer.start() + "s3/" + object
                    + "</Location><Bucket>" + bucket + "</Bucket><Key>" + key + "</Key><ETag>\"" + md5(bytes)
                    + "\"</ETag></CompleteMultipartUploadResult>");
        } else if ("PUT".equals(method)) {
            // Unlike S3's PutObject, this answer carries no ETag header.
            OBJECTS.put(object, payload(ex));
            ex.sendResponseHeaders(200, -1);
        } else {
            xmlError(ex, 405, "MethodNotAllowed");
        }
    }

    /**
     * Sends bytes, honouring a "bytes=a-b" Range header with 206 when ranges are accepted; a
     * source that refuses ranges answers 200 with the whole body.
     */
    static void sendRange(HttpExchange ex, byte[] bytes, String type, boolean acceptRanges) throws IOException {
        long start = 0;
        long end = bytes.length - 1;
        String range = ex.getRequestHeaders().getFirst("Range");
        int status = 200;
        if (acceptRanges) {
            ex.getResponseHeaders().set("Accept-Ranges", "bytes");
            Matcher m = range == null ? null : Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(range);
            if (m != null && m.find()) {
                if (!m.group(1).isEmpty()) {
                    start = Long.parseLong(m.group(1));
                    if (!m.group(2).isEmpty()) {
                        end = Math.min(end, Long.parseLong(m.group(2)));
                    }
                } else if (!m.group(2).isEmpty()) {
                    start = Math.max(0, bytes.length - Long.parseLong(m.group(2)));
                }
                if (start >= bytes.length || start > end) {
                    ex.getResponseHeaders().set("Content-Range", "bytes */" + bytes.length);
                    ex.sendResponseHeaders(416, -1);
                    return;
                }
                status = 206;
                ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + bytes.length);
            }
        }
        long length = end - start + 1;
        ex.getResponseHeaders().set("Content-Type", type);
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(length));
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, length == 0 ? -1 : length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes, (int) start, (int) length);
        } catch (IOException closedByReader) {
            // the reader may close once it has what it wants
        }
    }

    /** The request's bytes, decoded from S3's signed-chunk form ("aws-chunked") when sent so. */
    private static byte[] payload(HttpExchange ex) throws IOException {
        byte[] body = StandInServer.body(ex);
        String sha = ex.getRequestHeaders().getFirst("x-amz-content-sha256");
        if (sha == null || !sha.startsWith("STREAMING-")) {
            return body;
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        int pos = 0;
        while (pos < body.length) {
            int lineEnd = pos;
            while (lineEnd + 1 < body.length && !(body[lineEnd] == '\r' && body[lineEnd + 1] == '\n')) {
                lineEnd++;
            }
            String header = new String(body, pos, lineEnd - pos, StandardCharsets.US_ASCII);
            // Only the hex size before ';' is read, and the chunk signature after it is skipped,
            // whereas S3 verifies each chunk's signature.
            int size = Integer.parseInt(header.split(";", 2)[0].trim(), 16);
            if (size == 0) {
                break;
            }
            out.write(body, lineEnd + 2, size);
            pos = lineEnd + 2 + size + 2;
        }
        return out.toByteArray();
    }

    /** The query parameters alone (the body is left for the handler). */
    static Map<String, String> query(HttpExchange ex) {
        Map<String, String> out = new java.util.HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                out.put(java.net.URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8),
                        i < 0 ? "" : java.net.URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return out;
    }

    private static void xml(HttpExchange ex, String body) throws IOException {
        StandInServer.send(ex, 200, "application/xml", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + body).getBytes(StandardCharsets.UTF_8));
    }

    private static void xmlError(HttpExchange ex, int status, String code) throws IOException {
        // The Message element repeats the code, whereas S3 gives a sentence there.
        StandInServer.send(ex, status, "application/xml", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>" + code
                + "</Code><Message>" + code + "</Message></Error>").getBytes(StandardCharsets.UTF_8));
    }

    static String md5(byte[] bytes) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
