/*
 * Java entry points to native decryption routines in the mttypes library, which the static
 * initializer loads when the class is first used. Each public method checks its input for null,
 * and byte arrays also for zero length, and returns null on such input without reaching native
 * code. Otherwise it forwards the input and the isHighVersion flag unchanged to the matching
 * native method and returns that method's result.
 */
package com.renvozo.core.util;

import android.content.res.AssetManager;

import androidx.annotation.Keep;

import com.renvozo.core.types.NDebug;

@Keep
public class CryptUtil {
    static {
        // If this load fails, class initialization throws, and every later use of the class fails
        // too.
        System.loadLibrary("mttypes");
    }

    private static native byte[] nativeDeCryptBytes2Bytes(byte[] bArr, boolean z);

    private static native String nativeDeCryptBytes2String(byte[] bArr, boolean z);

    private static native byte[] nativeDeCryptFile2Bytes(String str, boolean z);

    private static native byte[] nativeDeCryptFile2BytesFromAssets(String str, boolean z, AssetManager assetManager);

    private static native String nativeDeCryptFile2String(String str, boolean z);

    private static native String nativeDeCryptFile2StringFromAssets(String str, boolean z, AssetManager assetManager);

    public static String deCryptFile2String(String file, boolean isHighVersion) {
        // An empty path is not rejected here; only null short-circuits.
        if (file != null) {
            return nativeDeCryptFile2String(file, isHighVersion);
        }
        return null;
    }

    public static byte[] deCryptFile2Bytes(String file, boolean isHighVersion) {
        if (file != null) {
            return nativeDeCryptFile2Bytes(file, isHighVersion);
        }
        return null;
    }

    public static byte[] deCryptBytes2Bytes(byte[] data, boolean isHighVersion) {
        if (data == null || data.length <= 0) {
            return null;
        }
        return nativeDeCryptBytes2Bytes(data, isHighVersion);
    }

    public static String deCryptBytes2String(byte[] data, boolean isHighVersion) {
        if (data != null) {
            if (data.length > 0) {
                return nativeDeCryptBytes2String(data, isHighVersion);
            }
            return null;
        }
        return null;
    }

    public static String deCryptFile2StringFromAssets(String file, boolean isHighVersion, AssetManager am) {
        // The asset variants log both arguments before returning null, so the log shows which one
        // was missing.
        if (file == null || am == null) {
            NDebug.logTaggedError("devuser", "ERROR:file = " + file + "; assetManager = " + am);
            return null;
        }
        return nativeDeCryptFile2StringFromAssets(file, isHighVersion, am);
    }

    public static byte[] deCryptFile2BytesAssets(String file, boolean isHighVersion, AssetManager am) {
        if (file == null || am == null) {
            NDebug.logTaggedError("devuser", "ERROR:file = " + file + "; assetManager = " + am);
            return null;
        }
        return nativeDeCryptFile2BytesFromAssets(file, isHighVersion, am);
    }
}
