/*
 * Holds portrait-inpainting settings, a bitmask and three boolean switches, for a native object
 * that is created on construction through MTAiEngineNativeBase.handleUnsatisfiedLinkError and
 * destroyed on finalization. syncOption() writes the three switches and then the mask to that
 * object through the nativeSet* calls. syncOption(long) writes the mask first and then the same
 * three switches to a caller-supplied handle. It uses a separate set of nativeSetEnable* entry
 * points.
 */
package com.renvozo.mtlab.MTAiInterface.MTPortraitInpaintingModule;

import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineNativeBase;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MTPortraitInpaintingOption extends MTAiEngineOption {

    public final static long MT_PORTRAIT_INPAINTING_ENABLE_NONE = 0x00L;
    /**
     * INPAINTING, DEPEND_OUTSIDE and TIME are bits 0, 1 and 2, so INPAINTING | TIME yields 0x05.
     */
    public final static long MT_PORTRAIT_INPAINTING_ENABLE_INPAINTING = 0x01L;
    public final static long MT_PORTRAIT_INPAINTING_ENABLE_DEPEND_OUTSIDE = 0x01L << 1;
    public final static long MT_PORTRAIT_INPAINTING_ENABLE_TIME = 0x01L << 2;

    private long mNativeInstance = 0L;  // native 实例指针

    public MTPortraitInpaintingOption() {

        if (mNativeInstance == 0L) {
            MTAiEngineNativeBase.handleUnsatisfiedLinkError(new Runnable() {
                @Override
                public void run() {
                    // If this assignment never completes, mNativeInstance keeps its initial 0, and
                    // every later call that passes mNativeInstance receives 0.
                    mNativeInstance = nativeCreateInstance();
                }
            });
        }

    }

    // 是否对mask进行形态学处理
    // 默认：true
    public boolean removeMotley = true;

    // 是否采用dl方法
    // 默认：true
    // 改用传统方法：false
    public boolean useDlMethod = true;

    // 过渡区域的补充方式
    // 默认：true
    public boolean transitionInside = true;

    @Override
    public void syncOption() {
        nativeSetRemoveMotley(mNativeInstance, removeMotley);
        nativeSetInpaintingMethod(mNativeInstance, useDlMethod);
        nativeSetTransitionInside(mNativeInstance, transitionInside);
        nativeSetOption(mNativeInstance, option);
    }


    public void syncOption(long nativeInstance) {
        nativeEnableDetectPortraitInpainting(nativeInstance, option);
        // These three values go to the given handle, not to mNativeInstance, so the object's own
        // native state is left as it was.
        nativeSetEnableRemoveMotley(nativeInstance, removeMotley);
        nativeSetEnableInpaintingMethod(nativeInstance, useDlMethod);
        nativeSetEnableTransitionInside(nativeInstance, transitionInside);
    }

    @Override
    public void clearOption() {
        option = 0L;
        // The three switches return to their field initializer values, so on the Java side a
        // cleared object matches a newly constructed one.
        removeMotley = true;
        useDlMethod = true;
        transitionInside = true;
        nativeClearOption(mNativeInstance);
    }


    @Override
    public void finalize() throws Throwable {
        try {
            nativeDestroyInstance(mNativeInstance);
        } finally {
            // Runs in finally so the superclass finalizer is reached even if the native destroy
            // throws.
            super.finalize();
        }
    }

    @Override
    public int detectorType() {
        return 16;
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

    private native static void nativeEnableDetectPortraitInpainting(long instance, long enable);

    private native static void nativeSetRemoveMotley(long instance, boolean remove);

    private native static void nativeSetInpaintingMethod(long instance, boolean use);

    private native static void nativeSetTransitionInside(long instance, boolean inside);

    private native static void nativeSetEnableRemoveMotley(long instance, boolean enable);

    private native static void nativeSetEnableInpaintingMethod(long instance, boolean enable);

    private native static void nativeSetEnableTransitionInside(long instance, boolean enable);

    private native static void nativeSetOption(long instance, long option);

    private native static void nativeClearOption(long instance);
}
