package standin.nativelib;

import android.content.res.AssetManager;

import com.renvozo.core.util.CryptUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Stand-in for the native library "mttypes" (libmttypes.so) behind CryptUtil: a Robolectric shadow
 * of its native methods, registered in robolectric.properties. The real library decrypts the app's
 * hidden files; this build ships none and decodes no format, so bytes, files and assets come back
 * as they are (null when a file can't be read).
 */
@Implements(value = CryptUtil.class, isInAndroidSdk = false)
public class ShadowCryptUtil {

    @Implementation
    protected static byte[] nativeDeCryptBytes2Bytes(byte[] data, boolean isHighVersion) {
        return data.clone();
    }

    @Implementation
    protected static String nativeDeCryptBytes2String(byte[] data, boolean isHighVersion) {
        return new String(data, StandardCharsets.UTF_8);
    }

    @Implementation
    protected static byte[] nativeDeCryptFile2Bytes(String file, boolean isHighVersion) {
        try {
            return Files.readAllBytes(Paths.get(file));
        } catch (IOException e) {
            return null;
        }
    }

    @Implementation
    protected static String nativeDeCryptFile2String(String file, boolean isHighVersion) {
        byte[] data = nativeDeCryptFile2Bytes(file, isHighVersion);
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }

    @Implementation
    protected static byte[] nativeDeCryptFile2BytesFromAssets(String file, boolean isHighVersion, AssetManager am) {
        try (InputStream in = am.open(file)) {
            return in.readAllBytes();
        } catch (IOException e) {
            return null;
        }
    }

    @Implementation
    protected static String nativeDeCryptFile2StringFromAssets(String file, boolean isHighVersion, AssetManager am) {
        byte[] data = nativeDeCryptFile2BytesFromAssets(file, isHighVersion, am);
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }
}
