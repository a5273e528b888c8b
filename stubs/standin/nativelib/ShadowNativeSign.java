package standin.nativelib;

import com.renvozo.library.httpsign.algorithm.NativeSign;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the native library "httpelf" (libhttpelf.so) behind NativeSign.send: a Robolectric
 * shadow of that native method, registered in robolectric.properties. It signs for real with the
 * JDK's HmacSHA256: the payload (a String, as UTF-8, or a byte[]) is signed under the key that the
 * handle names (the stand-in holds none of the maker's keys: a handle's key is its own 8 bytes),
 * and the signature comes back as lowercase hex. The mode is the library's choice of form; the
 * stand-in has one algorithm.
 */
@Implements(value = NativeSign.class, isInAndroidSdk = false)
public class ShadowNativeSign {

    @Implementation
    protected Object send(long handle, int mode, Object payload) {
        byte[] data;
        if (payload instanceof byte[]) {
            data = (byte[]) payload;
        } else {
            data = String.valueOf(payload).getBytes(StandardCharsets.UTF_8);
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(ByteBuffer.allocate(8).putLong(handle).array(), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
