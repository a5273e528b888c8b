package framework.internal.shared.util;

/**
 * Stand-in for the shared utility kit's loader of the ELF reader's native library. That library is
 * stood in by stubs/standin/nativelib/ShadowElfReader (bound by the Robolectric host), so there is
 * no file to load.
 */
public final class NativeLoader {
    private NativeLoader() {
    }

    public static void loadLibrary() {
    }
}
