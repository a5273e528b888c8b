/*
 * Holds real-time teeth-retouch settings, a bitmask, a GPU switch and a maximum count, for a
 * native object created directly in the constructor and destroyed on finalization. syncOption()
 * sends the mask, the GPU switch and the count, in that order, to that object. syncOption(long)
 * sends only the mask to a caller-supplied handle. clearOption() returns runGPU to false and
 * maxRetouchNum to 1 after the native clear.
 */
package com.renvozo.mtlab.MTAiInterface.MTRTTeethRetouchModule;

import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MTRTTeethRetouchOption extends MTAiEngineOption {

    public final static long MT_RT_TEETH_RETOUCH_ENABLE_NONE = 0x00L;
    public final static long MT_RT_TEETH_RETOUCH_ENABLE = 0x01L;
    public final static long MT_RT_TEETH_RETOUCH_ENABLE_DEPEND_OUTSIDE = 0x01L << 1;
    /**
     * ENABLE, DEPEND_OUTSIDE and TIME take bits 0 to 2, so all three combined equal 0x07.
     */
    public final static long MT_RT_TEETH_RETOUCH_ENABLE_TIME = 0x01L << 2;

    private long mNativeInstance = 0L;  // native 实例指针

    public MTRTTeethRetouchOption() {
        if (mNativeInstance == 0L) {
            // No handleUnsatisfiedLinkError wrapper surrounds this call, so a link failure is
            // thrown out of the constructor.
            mNativeInstance = nativeCreateInstance();
        }
    }

    public boolean runGPU = false;    // true : 运行GPU版本，    false : 运行CPU版本
    public int maxRetouchNum = 1;    // 最大检测人脸数目

    @Override
    public void syncOption() {
        nativeSetOption(mNativeInstance, option);
        nativeSetRunGPU(mNativeInstance, runGPU);
        // The count is passed through unchanged, with no range check on the Java side.
        nativeSetMaxRetouchNum(mNativeInstance, maxRetouchNum);
    }


    public void syncOption(long nativeInstance) {
        nativeEnableDetectRTTeethRetouch(nativeInstance, option);
    }

    @Override
    public void clearOption() {
        option = 0L;
        nativeClearOption(mNativeInstance);
        runGPU = false;
        maxRetouchNum = 1;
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
        return 59;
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

    private native static void nativeEnableDetectRTTeethRetouch(long instance, long enable);

    private native static void nativeSetRunGPU(long instance, boolean gpu);

    private native static void nativeSetMaxRetouchNum(long instance, int num);

    private native static void nativeSetOption(long instance, long option);

    private native static void nativeClearOption(long instance);
}
