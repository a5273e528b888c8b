/*
 * Returns the MD5 digest of a string's UTF-8 bytes as uppercase hex, two characters per byte, so
 * the result is always 32 characters.
 */
package com.renvozo.iab.googlepay.core.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** The MD5 digest of a text, as hex. */
public final class HashUtils {
    private HashUtils() {
    }

    public static String digest(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                // %02X keeps leading zeros and shows negative bytes unsigned, e.g. 0x0A gives "0A"
                // and -1 gives "FF".
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
