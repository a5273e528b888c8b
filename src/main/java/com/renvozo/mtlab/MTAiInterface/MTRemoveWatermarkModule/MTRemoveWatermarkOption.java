/*
 * Holds watermark-removal settings as a single bitmask for a native object that is created
 * directly in the constructor and destroyed on finalization. syncOption() copies the inherited
 * option field to that object, and syncOption(long) copies it to a handle supplied by the caller.
 * clearOption() zeroes the field and then clears the native side.
 */
package com.renvozo.mtlab.MTAiInterface.MTRemoveWatermarkModule;

import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MTRemoveWatermarkOption extends MTAiEngineOption {

    public final static long MT_REMOVEWATERMARK_ENABLE_NONE = 0x00L;
    public final static long MT_REMOVE_WATERMARK_ENABLE_REMOVE = 0x01L;
    /**
     * REMOVE is bit 0 and TIME is bit 1; enabling both sets option to 0x03.
     */
    public final static long MT_REMOVE_WATERMARK_ENABLE_TIME = 0x01L << 1;

    private long mNativeInstance = 0L;  // native 实例指针

    public MTRemoveWatermarkOption() {
        if (mNativeInstance == 0L) {
            // No link-error wrapper surrounds this call, so a failure to bind the native method
            // leaves the constructor by throwing.
            mNativeInstance = nativeCreateInstance();
        }
    }


    @Override
    public void syncOption() {
        nativeSetOption(mNativeInstance, option);
    }


    public void syncOption(long nativeInstance) {
        nativeEnableDetectRemoveWatermark(nativeInstance, option);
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
            super.finalize();
        }
    }

    @Override
    public int detectorType() {
        return 21;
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

    private native static void nativeEnableDetectRemoveWatermark(long instance, long enable);

    private native static void nativeSetOption(long instance, long option);

    private native static void nativeClearOption(long instance);
}
