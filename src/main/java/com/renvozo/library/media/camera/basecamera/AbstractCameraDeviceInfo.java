/*
 * Gathers the capabilities of a legacy android.hardware.Camera device into one object that can be
 * read through getters or dumped as JSON or text. The constructor records only the camera id,
 * facing and sensor orientation from Camera.CameraInfo. Everything else stays at its default until
 * updateParameters reads a Camera.Parameters. The first call fills the size, mode, fps, area,
 * exposure and zoom data in an order where each derived flag follows the values it reads. Later
 * calls refresh only the exposure bounds and zoom. Subclasses may override onZoomChanged, which
 * does nothing here.
 */
package com.renvozo.library.media.camera.basecamera;

import android.graphics.Rect;
import android.hardware.Camera;

import androidx.annotation.NonNull;

import com.renvozo.library.media.camera.MTCamera;
import com.renvozo.library.media.camera.adapter.PreviewSizeAdapter;

import kit.media.camera.sdk.core.CameraDeviceInfo;
import kit.media.camera.sdk.core.compat.FlashModeChecker;
import kit.media.camera.sdk.core.compat.FocusModeChecker;
import kit.media.camera.sdk.core.compat.PictureSizeChecker;
import kit.media.camera.sdk.core.area.FileTasks;
import kit.media.camera.sdk.core.model.CameraSize;
import kit.media.camera.sdk.core.model.FocusArea;
import kit.media.camera.sdk.core.model.PictureSize;
import kit.media.camera.sdk.core.model.PreviewSize;
import kit.media.camera.sdk.core.util.CameraParamUtils;
import kit.media.camera.sdk.core.util.DebugLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Camera 的基础的信息SupportPreviewSize pictureSize 等
 * 此实现只针对Google原生API 兼容
 */
public abstract class AbstractCameraDeviceInfo implements CameraDeviceInfo, Cloneable {
    /**
     * Holds one of three strings set by initFacing; the focus and flash mode filters compare
     * against the front and back values.
     */
    public String facing;
    public final String cameraId;
    /**
     * The lists are final, and the getters return these same instances, so callers and clones
     * share and can change them.
     */
    public final ArrayList<PreviewSize> previewSizes = new ArrayList<>();
    public final ArrayList<PictureSize> pictureSizes = new ArrayList<>();
    public final ArrayList<String> focusModes = new ArrayList<>();
    public final ArrayList<String> flashModes = new ArrayList<>();
    /**
     * Each entry is a two-element array from getSupportedPreviewFpsRange; toJson reads indexes 0
     * and 1 as the lower and upper bound.
     */
    public final ArrayList<int[]> previewFpsRanges = new ArrayList<>();
    public boolean zoomSupported;
    /**
     * Ratios are in hundredths as returned by Camera.Parameters, for example 100 for 1x; null when
     * zoom is unsupported or failed to parse.
     */
    public List<Integer> zoomRatios;
    public float maxZoom;
    /**
     * Null means no user limit, in which case getMaxZoom falls back to maxZoom; only
     * setMaxZoomUserLimit assigns it.
     */
    public Float maxZoomUserLimit;
    public boolean focusSupported;
    public boolean flashSupported;
    public boolean meteringSupported;
    public int maxNumFocusAreas;
    public int maxNumMeteringAreas;
    public int displayOrientation;
    public int sensorOrientation;
    // 是否支持曝光调节
    public boolean exposureSupported;
    // 自动曝光最大的调节范围 默认都是0 根据机型不定
    public int maxExposureCompensation;
    // 自动曝光最小的调节范围 默认都是0 根据机型不定
    public int minExposureCompensation;
    // 是否支持自动曝光锁定
    public boolean autoExposureLockSupported;
    // 是否支持自动对焦锁定
    public boolean autoFocusLockSupported;
    public boolean mirrored = false;
    /**
     * Once true, updateParameters skips the one-time initialisation and only refreshes exposure
     * compensation and zoom.
     */
    public boolean configured = false;

    /**
     * Any field that comes from Camera.Parameters keeps its Java default until updateParameters is
     * called.
     */
    public AbstractCameraDeviceInfo(int cameraId, Camera.CameraInfo cameraInfo) {
        this.cameraId = String.valueOf(cameraId);
        initSensorOrientation(cameraInfo);
        initFacing(cameraInfo);
    }

    public final void initSensorOrientation(Camera.CameraInfo cameraInfo) {
        sensorOrientation = cameraInfo.orientation;
    }

    public final void initFacing(Camera.CameraInfo cameraInfo) {
        // Any facing value other than front or back becomes "EXTERNAL", and for that facing the
        // focus and flash filters apply no per-facing checker.
        switch (cameraInfo.facing) {
            case Camera.CameraInfo.CAMERA_FACING_FRONT:
                facing = "FRONT_FACING";
                break;
            case Camera.CameraInfo.CAMERA_FACING_BACK:
                facing = "BACK_FACING";
                break;
            default:
                facing = "EXTERNAL";
                break;
        }
    }

    public final void initVideoStabilization(Camera.Parameters cameraParameters) {
        cameraParameters.isVideoStabilizationSupported();
    }

    public final void initZoom(Camera.Parameters cameraParameters) {
        zoomSupported = cameraParameters.isZoomSupported();

        if (zoomSupported) {

            try {
                zoomRatios = cameraParameters.getZoomRatios();

                // getMaxZoom is an index into the ratio list, and the ratio is divided by 100 and
                // rounded to a whole number; for example 399 gives 3.99 and then 4.0, and 350
                // gives 3.5 and then 4.0.
                maxZoom = zoomRatios.get(cameraParameters.getMaxZoom()) * 1.0f / 100;
                maxZoom = (float) Math.round(maxZoom);

                if (DebugLog.isEnabled()) {
                    DebugLog.debug("CameraDeviceInfoImpl", "max zoom:" + maxZoom);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                zoomSupported = false;
                maxZoom = 0f;
                zoomRatios = null;
            }
        }
    }

    /**
     * 设置用户限制的最大 zoom，超过设备支持的最大值时忽略
     *
     * @param maxZoom
     */
    @Override
    public void setMaxZoomUserLimit(float maxZoom) {
        // A limit is kept only when it does not exceed the device maximum; otherwise the previous
        // limit stays. With maxZoom 4, a value of 2 or 4 is stored and 5 is ignored. Before
        // initZoom has run, maxZoom is 0, so any positive limit is dropped.
        if (maxZoom <= this.maxZoom) {
            this.maxZoomUserLimit = maxZoom;
        }
    }

    public final void initMaxNumFocusAreas(Camera.Parameters cameraParameters) {
        maxNumFocusAreas = cameraParameters.getMaxNumFocusAreas();
    }

    public final void initMaxNumMeteringAreas(Camera.Parameters cameraParameters) {
        maxNumMeteringAreas = cameraParameters.getMaxNumMeteringAreas();
    }

    public final void initFlashSupported() {
        // True for two or more modes, or for one mode that is not "off". For example ["off"] gives
        // false, ["off","torch"] gives true, and an empty list gives false. initFlashModes must
        // run first.
        flashSupported = flashModes.size() > 1
                || flashModes.size() == 1 && !flashModes.get(0).equals("off");
    }

    public final void initMeteringSupported() {
        // initMaxNumMeteringAreas must run first, or the count is still 0 and metering reads as
        // unsupported.
        meteringSupported = maxNumMeteringAreas > 0;
    }

    public final void initFocusSupported() {
        // Needs both at least one focus area and an "auto" entry surviving the facing filter, so
        // initMaxNumFocusAreas and initFocusModes must run before it.
        focusSupported = maxNumFocusAreas > 0 && focusModes.contains("auto");
    }

    public final void initFocusModes(Camera.Parameters cameraParameters) {
        // Fills only once. If the list already has entries, it keeps them and does not recompute
        // autoFocusLockSupported.
        if (focusModes.isEmpty()) {
            List<String> modes = cameraParameters.getSupportedFocusModes();
            if (modes != null) {
                for (String mode : modes) {
                    // Modes that MTCamera.convertFocusMode maps to null are dropped. The converted
                    // name is the one that is filtered and stored.
                    String newMode = MTCamera.convertFocusMode(mode);
                    if (newMode == null) {
                        continue;
                    }
                    if ("FRONT_FACING".equals(getFacing()) && !FocusModeChecker.isFrontSupported(newMode)) {
                        continue;
                    }
                    if ("BACK_FACING".equals(getFacing()) && !FocusModeChecker.isBackSupported(newMode)) {
                        continue;
                    }
                    focusModes.add(newMode);
                }
            }
            // Derived from the filtered list, so a device that reports "auto" can still read false
            // if the facing checker rejected it.
            autoFocusLockSupported = CameraParamUtils.isSupported("auto", getFocusModes());
        }
    }

    public final void initFlashModes(Camera.Parameters cameraParameters) {
        if (flashModes.isEmpty()) {
            List<String> modes = cameraParameters.getSupportedFlashModes();
            if (modes != null) {
                for (String mode : modes) {
                    // Same pipeline as focus modes: convert, drop nulls, then apply the front or
                    // back flash checker.
                    String newMode = MTCamera.convertFlashMode(mode);
                    if (newMode == null) {
                        continue;
                    }
                    if ("FRONT_FACING".equals(getFacing()) && !FlashModeChecker.isFrontSupported(newMode)) {
                        continue;
                    }
                    if ("BACK_FACING".equals(getFacing()) && !FlashModeChecker.isBackSupported(newMode)) {
                        continue;
                    }
                    flashModes.add(newMode);
                }
            }
        }
    }

    public final void initPreviewSizes(Camera.Parameters cameraParameters) {
        // Only sizes accepted by PreviewSizeAdapter are kept, and the result is sorted by pixel
        // area, smallest first.
        if (previewSizes.isEmpty()) {
            List<Camera.Size> sizes = cameraParameters.getSupportedPreviewSizes();
            for (Camera.Size size : sizes) {
                PreviewSize previewSize = new PreviewSize(size.width, size.height);
                if (PreviewSizeAdapter.isSupported(previewSize)) {
                    previewSizes.add(previewSize);
                }
            }
            Collections.sort(previewSizes, new SizeAreaComparator());
        }
    }

    public final void initPictureSizes(Camera.Parameters cameraParameters) {
        // Filtered through PictureSizeChecker and sorted by area ascending, like the preview
        // sizes.
        if (pictureSizes.isEmpty()) {
            List<Camera.Size> sizes = cameraParameters.getSupportedPictureSizes();
            for (Camera.Size size : sizes) {
                PictureSize pictureSize = new PictureSize(size.width, size.height);
                if (PictureSizeChecker.isSupported(pictureSize)) {
                    pictureSizes.add(pictureSize);
                }
            }
            Collections.sort(pictureSizes, new SizeAreaComparator());
        }
    }

    public final void initPreviewFpsRanges(Camera.Parameters parameters) {
        // Fills once; ranges are appended as the platform returned them, without filtering or
        // sorting.
        if (previewFpsRanges.isEmpty()) {
            List<int[]> fpsSizes = parameters.getSupportedPreviewFpsRange();
            previewFpsRanges.addAll(fpsSizes);
        }
    }

    public void initExposureCompensation(Camera.Parameters parameters) {
        maxExposureCompensation = parameters.getMaxExposureCompensation();
        minExposureCompensation = parameters.getMinExposureCompensation();
        autoExposureLockSupported = parameters.isAutoExposureLockSupported();
    }

    public final void initExposureSupported() {
        // True when either bound is nonzero. A range of -12 to 12 gives true, and 0 to 0 gives
        // false. It must follow initExposureCompensation.
        exposureSupported = maxExposureCompensation != 0
                || minExposureCompensation != 0;
    }

    /**
     * On later calls exposureSupported is not recomputed, even though the bounds it depends on are
     * refreshed.
     */
    public void updateParameters(Camera.Parameters parameters) {
        if (configured) {
            initExposureCompensation(parameters);
            initZoom(parameters);
        } else {
            // Order matters here: sizes and modes first, then area counts, then the flags built
            // from them, with exposure bounds before exposureSupported.
            initPreviewSizes(parameters);
            initPictureSizes(parameters);
            initFocusModes(parameters);
            initPreviewFpsRanges(parameters);
            initMaxNumFocusAreas(parameters);
            initMaxNumMeteringAreas(parameters);
            initFocusSupported();
            initMeteringSupported();
            initFlashModes(parameters);
            initFlashSupported();
            initExposureCompensation(parameters);
            initExposureSupported();
            initZoom(parameters);
            initVideoStabilization(parameters);
            configured = true;
        }
    }

    public void setDisplayOrientation(int orientation) {
        this.displayOrientation = orientation;
    }

    public void setMirrored(boolean mirrored) {
        this.mirrored = mirrored;
    }

    /**
     * Empty hook that subclasses may override.
     */
    public void onZoomChanged(int selectedMaxZoom) {

    }

    @Override
    public JSONObject toJson() {
        // JSONException is logged, and the partly filled object is still returned.
        JSONObject jo = new JSONObject();
        try {
            jo.put("inputType", "Camera1");
            jo.put("CamFacing", facing);
            jo.put("IsFocusSupported", focusSupported);
            jo.put("IsFlashSupported", flashSupported);
            jo.put("IsMeteringSupported", meteringSupported);
            jo.put("IsExposureSupported", exposureSupported);
            jo.put("IsAutoExposureLockSupported", autoExposureLockSupported);
            jo.put("mIsAutoFocusLockSupported", autoFocusLockSupported);
            jo.put("IsZoomSupported", zoomSupported);

            jo.put("MaxNumFocusAreas", maxNumFocusAreas);
            jo.put("MaxNumMeteringAreas", maxNumMeteringAreas);

            jo.put("MaxZoom", maxZoom);
            // org.json removes a key whose value is null, so this key is absent when no user limit
            // is set.
            jo.put("MaxZoomUserLimit", maxZoomUserLimit);
            // Minimum zoom is fixed at 1.0 and does not come from the device.
            jo.put("MinZoom", 1.0);

            // Each list is written only when it has entries, so empty lists leave their key out
            // rather than writing an empty array.
            if (previewSizes.size() > 0) {
                JSONArray supportedPreviewSizes = new JSONArray();
                for (PreviewSize ps : previewSizes) {
                    supportedPreviewSizes.put(ps.toString());
                }
                jo.put("SupportedPreviewSizes", supportedPreviewSizes);
            }
            if (pictureSizes.size() > 0) {
                JSONArray supportedPictureSizes = new JSONArray();
                for (PictureSize ps : pictureSizes) {
                    supportedPictureSizes.put(ps.toString());
                }
                jo.put("SupportedPictureSizes", supportedPictureSizes);
            }
            if (focusModes.size() > 0) {
                JSONArray supportedFocusModes = new JSONArray();
                for (String flash : focusModes) {
                    supportedFocusModes.put(flash);
                }
                jo.put("SupportedFocusModes", supportedFocusModes);
            }
            if (flashModes.size() > 0) {
                JSONArray supportedFlashModes = new JSONArray();
                for (String flash : flashModes) {
                    supportedFlashModes.put(flash);
                }
                jo.put("SupportedFlashModes", supportedFlashModes);
            }
            if (previewFpsRanges.size() > 0) {
                JSONArray supportedPreviewFps = new JSONArray();
                for (int[] sizes : previewFpsRanges) {
                    // Each fps range is written as "lower x upper", for example "15000x30000".
                    supportedPreviewFps.put(sizes[0] + "x" + sizes[1]);
                }
                jo.put("SupportedPreviewFps", supportedPreviewFps);
            }
        } catch (JSONException e) {
            DebugLog.error("CameraDeviceInfoImpl", e);
        }
        return jo;
    }

    @NonNull
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public String getCameraId() {
        return cameraId;
    }

    @Override
    public String getCameraType() {
        return "CAMERA_ONE";
    }

    @Override
    public boolean isMirrored() {
        return mirrored;
    }

    @Override
    public String getFacing() {
        return facing;
    }

    @Override
    public int getDisplayOrientation() {
        return displayOrientation;
    }

    @Override
    public int getSensorOrientation() {
        return sensorOrientation;
    }

    @Override
    public List<String> getFocusModes() {
        return focusModes;
    }

    @Override
    public List<String> getFlashModes() {
        return flashModes;
    }

    @Override
    public List<int[]> getPreviewFpsRanges() {
        return previewFpsRanges;
    }

    @Override
    public List<FocusArea> buildFocusAreas(int width, int height, Rect rect, int areaWidth, int areaHeight,
            int count) {
        // Area building is delegated to FileTasks.buildAreas, which receives this object as its
        // device info.
        return FileTasks.buildAreas(width, height, rect, areaWidth, areaHeight, count, this);
    }

    @Override
    public List<PictureSize> getPictureSizes() {
        return pictureSizes;
    }

    @Override
    public List<PreviewSize> getPreviewSizes() {
        return previewSizes;
    }

    @Override
    public float getMinZoom() {
        // Fixed at 1.0 to match the MinZoom value in toJson.
        return 1.0f;
    }

    public List<Integer> getZoomRatios() {
        return zoomRatios;
    }

    @Override
    public float getMaxZoom() {
        // A stored user limit overrides the device maximum; without one the rounded device maximum
        // is returned.
        return maxZoomUserLimit != null ? maxZoomUserLimit : maxZoom;
    }

    @Override
    public boolean isZoomSupported() {
        return zoomSupported;
    }

    @Override
    public boolean isExposureSupported() {
        return exposureSupported;
    }

    @Override
    public boolean isAutoExposureLockSupported() {
        return autoExposureLockSupported;
    }

    public int getMaxExposureCompensation() {
        return maxExposureCompensation;
    }

    public int getMinExposureCompensation() {
        return minExposureCompensation;
    }

    @Override
    public boolean isFocusSupported() {
        return focusSupported;
    }

    @Override
    public boolean isFlashSupported() {
        return flashSupported;
    }

    @Override
    public boolean isMeteringSupported() {
        return meteringSupported;
    }

    @Override
    public boolean isAutoFocusLockSupported() {
        return autoFocusLockSupported;
    }

    @Override
    public String toString() {
        return "\n{\n" +
                "   Camera ID: " + cameraId + "\n" +
                "   Orientation: " + sensorOrientation + "\n" +
                "   Facing: " + facing + "\n" +
                "   Is focus supported: " + focusSupported + "\n" +
                "   Is flash supported: " + flashSupported + "\n" +
                "   Supported flash modes: " + flashModes + "\n" +
                "   Supported focus modes: " + focusModes + "\n" +
                "   Supported picture sizes: " + pictureSizes + "\n" +
                "   Supported preview sizes: " + previewSizes + "\n";
    }

    /**
     * Orders sizes by width times height, ascending. For example 1280x720 (921600) sorts before
     * 1920x1080 (2073600). The private constructor leaves construction to the enclosing class.
     */
    public static class SizeAreaComparator implements Comparator<CameraSize>, Serializable {
        private SizeAreaComparator() {
        }

        @Override
        public int compare(CameraSize size1, CameraSize size2) {
            return size1.width * size1.height - size2.width * size2.height;
        }
    }
}
