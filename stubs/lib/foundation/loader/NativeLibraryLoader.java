package lib.foundation.loader;

import android.content.Context;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the native library loader kit (loads an app's .so files). The native libraries of
 * this build (httpelf, mttypes and c++_shared, the ELF reader's) are stood in by the shadows in
 * stubs/standin/nativelib, which the Robolectric host binds to the classes' native methods; so
 * there is no file to load, and loading one only records its name.
 */
public final class NativeLibraryLoader {
    private static final Set<String> loaded = ConcurrentHashMap.newKeySet();

    private NativeLibraryLoader() {
    }

    public static void load(String name) {
        loaded.add(name);
    }

    public static void loadLibrary(Context context, String name) {
        load(name);
    }
}
