// Stand-in for the native AI engine's face module options (a JNI class; the vendor .so can't be had here).
package com.renvozo.mtlab.MTAiInterface.MTFaceModule;

import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption;

/** Options of the face module: bit flags OR-ed into option. */
public class MTFaceOption extends MTAiEngineOption {
    public static final int MODULE_TYPE = 0;
    public static final long MT_FACE_ENABLE_NONE = 0x00L;
    public static final long MT_FACE_ENABLE_FACE = 0x01L;

    @Override
    public void syncOption() {
    }

    @Override
    public void clearOption() {
        option = MT_FACE_ENABLE_NONE;
    }

    @Override
    public int detectorType() {
        return MODULE_TYPE;
    }

    @Override
    public long getNativeInstance() {
        return 0L;
    }
}
