package standin.nativelib;

import com.renvozo.library.elf.ElfReader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the ELF reader's native library: a Robolectric shadow of ElfReader's native
 * methods, registered in robolectric.properties. The real library reads secret values hidden in
 * an ELF file; this build holds none of them and decodes nothing, so every key comes back without
 * a value (null), as for a key the file doesn't hold.
 */
@Implements(value = ElfReader.class, isInAndroidSdk = false)
public class ShadowElfReader {

    @Implementation
    protected static String[] nativeReadElfV1(String elfPath, byte[][] keys, String encrypt) {
        return new String[keys.length];
    }

    @Implementation
    protected static String[] nativeReadElf(String elfPath, byte[][] keys, String secretKey, Object context) {
        return new String[keys.length];
    }
}
