/*
 * Holds scenery boundary-line settings as a single bitmask for a native object that is created
 * through MTAiEngineNativeBase.handleUnsatisfiedLinkError and destroyed on finalization.
 * syncOption() sends the inherited option field to that object. syncOption(long) sends it to a
 * caller-supplied handle through a different native entry point.
 */
package com.renvozo.mtlab.MTAiInterface.MTSceneryBoundaryLineModule;

import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineNativeBase;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MTSceneryBoundaryLineOption extends MTAiEngineOption {

    public final static long MT_BOUNDARYLINE_ENABLE_NONE = 0x00L;
    public final static long MT_BOUNDARYLINE_ENABLE_LINE = 0x01L;
    /**
     * LINE is bit 0 and TIME is bit 1, so LINE | TIME equals 0x03.
     */
    public final static long MT_BOUNDARYLINE_ENABLE_TIME = 0x01L << 1;

    private long mNativeInstance = 0L;  // native 实例指针

    public MTSceneryBoundaryLineOption() {

        if (mNativeInstance == 0L) {
            MTAiEngineNativeBase.handleUnsatisfiedLinkError(new Runnable() {
                @Override
                public void run() {
                    // mNativeInstance stays 0 unless this Runnable runs to completion, and
                    // getNativeInstance() then reports 0.
                    mNativeInstance = nativeCreateInstance();
                }
            });
        }

    }


    @Override
    public void syncOption() {
        nativeSetOption(mNativeInstance, option);
    }


    public void syncOption(long nativeInstance) {
        nativeEnableDetectSceneryBoundaryLine(nativeInstance, option);
    }

    @Override
    public void clearOption() {
        option = 0L;
        nativeClearOption(mNativeInstance);
    }


    @Override
    public void finalize() throws Throwable {
        try {
            nativeDestroyInstance(mNativeInstance);
        } finally {
            // Placed in finally so the superclass finalizer runs even when the native destroy
            // throws.
            super.finalize();
        }
    }

    @Override
    public int detectorType() {
        // Fixed type code for this class; the other option classes here return 49, 10, 16, 59 and
        // 21.
        return 7;
    }

    @Override
    public long getNativeInstance() {
        return mNativeInstance;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface OptionParas {
    }


    private native static long nativeCreateInstance();

    private native static void nativeDestroyInstance(long instance);

    private native static void nativeEnableDetectSceneryBoundaryLine(long instance, long enable);

    private native static void nativeSetOption(long instance, long options);

    private native static void nativeClearOption(long instance);
}
