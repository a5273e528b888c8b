// Stand-in for the native AI engine's Java base classes (the vendor .so that backs them can't be had here).
package com.renvozo.mtlab.MTAiInterface.common;

import com.renvozo.mtlab.MTAiInterface.MTFaceModule.MTFaceOption;

/** What one engine run is asked to detect, module by module (the stand-in engine has only faces). */
public class MTAiEngineEnableOption {
    public final MTFaceOption faceOption = new MTFaceOption();
}
