// Stand-in for the native AI engine (the vendor's .so and its models can't be had here). Of its
// modules only face detection runs, through FaceCounter (see lib/base/camera/face/FaceCounter.kt):
// a module registers only if the stand-in has a model for it, and a run finds faces only while the
// face module is registered and the run's options ask for it.
package com.renvozo.mtlab.MTAiInterface;

import android.content.Context;
import android.content.res.AssetManager;

import com.renvozo.mtlab.MTAiInterface.MTFaceModule.MTFaceOption;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineEnableOption;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineFrame;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption;

import java.util.HashMap;
import java.util.Map;

import lib.base.camera.face.FaceCounter;

public class MeituAiEngine {
    private final int mode;
    private final Map<Integer, Long> modules = new HashMap<>();
    private final Map<String, String> modelPaths = new HashMap<>();
    private String modelDirectory;
    private boolean paramsCapture;
    private boolean gpuRegistered;

    public MeituAiEngine(Context context, int mode, boolean multiThread, int level, String name) {
        this.mode = mode;
    }

    public static boolean isSupport() {
        return true;
    }

    public int GetAiEngineMode() {
        return mode;
    }

    /** 0 when the module is registered with the option's mask; -1 for a module without a model. */
    public synchronized int registerModule(int type, MTAiEngineOption option, AssetManager assets) {
        if (type != MTFaceOption.MODULE_TYPE) {
            return -1;
        }
        modules.put(type, option.option);
        return 0;
    }

    public synchronized int unregisterModule(int type) {
        return modules.remove(type) == null ? -1 : 0;
    }

    public synchronized void setSingleModelPath(String key, String path) {
        modelPaths.put(key, path);
    }

    public synchronized void setModelDirectory(String directory) {
        modelDirectory = directory;
    }

    public synchronized void EnableParamsCapture(boolean enabled) {
        paramsCapture = enabled;
    }

    /** What the engine was set up with, while params capture is on. */
    public synchronized String GetParamsCaptureResult() {
        if (!paramsCapture) {
            return "";
        }
        return "{\"modules\":\"" + modules + "\",\"modelDirectory\":\"" + modelDirectory + "\",\"modelPaths\":\"" + modelPaths + "\"}";
    }

    public String GetAllEnumJsonStr(MTAiEngineEnableOption option) {
        return "{\"face\":" + option.faceOption.option + "}";
    }

    /** No dispatch configuration comes without the vendor's models. */
    public String[] GetAiDispatchConfigPaths() {
        return new String[0];
    }

    public synchronized int registerGpuEnvironment() {
        gpuRegistered = true;
        return 0;
    }

    public synchronized void unregisterGpuEnvironment() {
        gpuRegistered = false;
    }

    public MTAiEngineResult run(MTAiEngineFrame frame, MTAiEngineEnableOption option) {
        Long face;
        synchronized (this) {
            face = modules.get(MTFaceOption.MODULE_TYPE);
        }
        boolean detectFace = face != null && (face & option.faceOption.option & MTFaceOption.MT_FACE_ENABLE_FACE) != 0;
        return new MTAiEngineResult(detectFace ? FaceCounter.INSTANCE.detect(frame.colorImage) : null);
    }

    public synchronized void release() {
        modules.clear();
    }
}
