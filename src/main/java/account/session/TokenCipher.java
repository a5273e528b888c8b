/*
 * Encrypts and decrypts strings with AES-CBC under one 16-byte key per install. Encryption puts a
 * fresh IV in front of the cipher text, and decryption reads it back from the first 16 bytes.
 * key() makes the key on first use, stores it, and keeps it in a static field, so later calls skip
 * the file.
 */
package account.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.renvozo.library.application.BaseApplication;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts tokens for storage (AES-CBC, a random IV before the cipher text, Base64) with a key
 * made once per install and kept in its own private file. transform(x, true) encrypts,
 * transform(x, false) decrypts; a value that doesn't decrypt gives "".
 */
public final class TokenCipher {
    /**
     * The cached key, null until key() first runs.
     */
    private static volatile byte[] key;

    private TokenCipher() {
    }

    public static String transform(String value, boolean encrypt) {
        // Null and empty pass through unchanged in both directions.
        if (value == null || value.isEmpty()) return value;
        try {
            if (encrypt) {
                // A new random IV each time makes two encryptions of one token differ.
                byte[] iv = new byte[16];
                new SecureRandom().nextBytes(iv);
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key(), "AES"), new IvParameterSpec(iv));
                byte[] body = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
                // The layout is 16 IV bytes, then the cipher text. A 10-byte token pads to 16
                // bytes, so the result is 32 bytes, or 44 Base64 characters.
                byte[] out = new byte[16 + body.length];
                System.arraycopy(iv, 0, out, 0, 16);
                System.arraycopy(body, 0, out, 16, body.length);
                return Base64.encodeToString(out, Base64.NO_WRAP);
            }
            byte[] in = Base64.decode(value, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // Bad Base64, input shorter than 16 bytes, a different key or bad padding all throw,
            // and the catch then returns "".
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key(), "AES"), new IvParameterSpec(in, 0, 16));
            return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Synchronized, so two first callers cannot each make and store a different key.
     */
    private static synchronized byte[] key() {
        if (key != null) return key;
        SharedPreferences prefs = BaseApplication.getApplication()
                .getSharedPreferences("account_token_key", Context.MODE_PRIVATE);
        String stored = prefs.getString("key", null);
        if (stored == null) {
            byte[] fresh = new byte[16];
            new SecureRandom().nextBytes(fresh);
            stored = Base64.encodeToString(fresh, Base64.NO_WRAP);
            // commit writes before returning, so the key is stored before anything encrypted under
            // it is handed out.
            prefs.edit().putString("key", stored).commit();
        }
        key = Base64.decode(stored, Base64.NO_WRAP);
        return key;
    }
}
