/*
 * Holds nose-blend settings as a bitmask plus a device type, and mirrors them into a native object
 * that is created on construction and destroyed on finalization. Callers set the inherited option
 * field and deviceType, then call syncOption() to push both to that object. syncOption(long)
 * instead sends only the mask to a handle supplied by the caller.
 */
package com.renvozo.mtlab.MTAiInterface.MTNoseBlendModule;

import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MTNoseBlendOption extends MTAiEngineOption {

    public final static long MT_NOSEBLEND_ENABLE_NONE = 0x00L;
    /**
     * Each enable flag is its own bit, so flags combine with OR: NOSE | TIME gives 0x01 | 0x04 =
     * 0x05.
     */
    public final static long MT_NOSEBLEND_ENABLE_NOSE = 0x01L;
    public final static long MT_NOSEBLEND_ENABLE_DEPEND_OUTSIDE = 0x01L << 1;
    public final static long MT_NOSEBLEND_ENABLE_TIME = 0x01L << 2;

    /**
     * Set once in the constructor and never reassigned afterwards; the no-arg sync, the clear and
     * finalize all pass it to native code.
     */
    private long mNativeInstance = 0L;  // native 实例指针
    public int deviceType = 0;

    public MTNoseBlendOption() {
        mNativeInstance = nativeCreateInstance();
    }

    @Override
    public void syncOption() {
        nativeSetOption(mNativeInstance, option);
        nativeSetDeviceType(mNativeInstance, deviceType);
    }


    public void syncOption(long nativeInstance) {
        // Only the mask is sent here; deviceType is not passed to this handle.
        nativeEnableDetectNoseBlend(nativeInstance, option);
    }

    @Override
    public void clearOption() {
        option = 0L;
        nativeClearOption(mNativeInstance);
        deviceType = 0;
    }


    @Override
    public void finalize() throws Throwable {
        try {
            nativeDestroyInstance(mNativeInstance);
        } finally {
            // super.finalize() sits in finally so it still runs if the native destroy throws.
            super.finalize();
        }
    }

    @Override
    public int detectorType() {
        return 49;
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

    private native static void nativeSetDeviceType(long instance, int deviceType);

    private native static void nativeEnableDetectNoseBlend(long instance, long enable);

    private native static void nativeSetOption(long instance, long option);

    private native static void nativeClearOption(long instance);
}
