/*
 * Closes a Closeable, ignoring a null argument and swallowing any Exception that close throws, so
 * callers need no try block.
 */
package lib.shared.base.support.io;

import java.io.Closeable;

public final class Closeables {
    private Closeables() {
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
            // ignored
        }
    }
}
