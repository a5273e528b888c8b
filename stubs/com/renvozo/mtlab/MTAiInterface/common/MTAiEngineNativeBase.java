// Stand-in for the native AI engine's Java base classes (the vendor .so that backs them can't be had here).
package com.renvozo.mtlab.MTAiInterface.common;

import android.util.Log;

/** Runs native calls of the engine; without its native library they are skipped and logged. */
public final class MTAiEngineNativeBase {
    private MTAiEngineNativeBase() {
    }

    public static void handleUnsatisfiedLinkError(Runnable call) {
        try {
            call.run();
        } catch (UnsatisfiedLinkError e) {
            Log.w("MTAiEngineNativeBase", "native AI engine not loaded: " + e.getMessage());
        }
    }
}
