/*
 * Stand-in for the native secret library's request signer (libMtSecret): its native code and keys
 * aren't here. It signs for real with the JDK's HmacSHA256 under a key of its own (the stand-in
 * server checks with the same): the API path, the values in their given order and the time.
 */
package com.renvozo.secret;

import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SigEntity {
    public static final String VERSION = "1";
    private static final byte[] KEY = "standin-signer".getBytes(StandardCharsets.UTF_8);

    public String sig;
    public String sigTime;
    public String sigVersion;

    /** Signs a request to [path] with [values] at the current time. */
    public static SigEntity sign(String path, List<String> values) {
        SigEntity entity = new SigEntity();
        entity.sigTime = String.valueOf(System.currentTimeMillis());
        entity.sigVersion = VERSION;
        entity.sig = compute(path, values, entity.sigTime);
        return entity;
    }

    /** The signature of [path], [values] and [time], as lowercase hex. */
    public static String compute(String path, List<String> values, String time) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(KEY, "HmacSHA256"));
            StringBuilder text = new StringBuilder(path);
            for (String v : values) {
                text.append('\n').append(v);
            }
            text.append('\n').append(time);
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(text.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
