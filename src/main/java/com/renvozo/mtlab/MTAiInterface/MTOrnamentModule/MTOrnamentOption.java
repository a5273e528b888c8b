/*
 * Holds ornament settings, a bitmask plus a multithreading switch, for a native object that is
 * created on construction and destroyed on finalization. Creation runs inside
 * MTAiEngineNativeBase.handleUnsatisfiedLinkError, and the handle stays 0 if that Runnable never
 * completes its assignment. syncOption() pushes the switch and then the mask to that object.
 * syncOption(long) sends only the mask to a caller-supplied handle.
 */
package com.renvozo.mtlab.MTAiInterface.MTOrnamentModule;

import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineNativeBase;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MTOrnamentOption extends MTAiEngineOption {

    public static final long MT_ORNAMENT_ENABLE_NONE = 0x00L;
    /**
     * ORNAMENT and TIME occupy bits 0 and 1, so enabling both gives 0x03.
     */
    public static final long MT_ORNAMENT_ENABLE_ORNAMENT = 0x01L;
    public static final long MT_ORNAMENT_ENABLE_TIME = 0x01L << 1;

    private long mNativeInstance = 0L;  // native 实例指针

    public MTOrnamentOption() {

        if (mNativeInstance == 0L) {
            MTAiEngineNativeBase.handleUnsatisfiedLinkError(new Runnable() {
                @Override
                public void run() {
                    mNativeInstance = nativeCreateInstance();
                }
            });
        }

    }

    /**
     * Defaults to true and clearOption() restores true; syncOption(long) does not send it.
     */
    public boolean useMultiThread = true;


    @Override
    public void syncOption() {
        nativeSetUseMultiThread(mNativeInstance, useMultiThread);
        nativeSetOption(mNativeInstance, option);
    }


    public void syncOption(long nativeInstance) {
        nativeEnableDetectOrnament(nativeInstance, option);
    }

    @Override
    public void clearOption() {
        useMultiThread = true;
        option = 0L;
        nativeClearOption(mNativeInstance);
    }


    @Override
    public void finalize() throws Throwable {
        try {
            nativeDestroyInstance(mNativeInstance);
        } finally {
            // Kept in finally so the superclass finalizer runs even when the native destroy
            // throws.
            super.finalize();
        }
    }

    @Override
    public int detectorType() {
        return 10;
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

    private native static void nativeSetUseMultiThread(long instance, boolean use);

    private native static void nativeEnableDetectOrnament(long instance, long enable);

    private native static void nativeSetOption(long instance, long option);

    private native static void nativeClearOption(long instance);


}
