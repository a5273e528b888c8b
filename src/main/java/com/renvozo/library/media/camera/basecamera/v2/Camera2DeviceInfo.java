/*
 * Builds a capability snapshot of one Camera2 device from its CameraCharacteristics and exposes it
 * through the CameraDeviceInfo interface. The constructor hands the characteristics to
 * applyCharacteristics, which runs a fixed chain of readers that fill the public fields and lists.
 * Derived flags are then computed from values those readers stored. Camera2 integer constants for
 * focus and flash are translated into the legacy Camera.Parameters mode strings and filtered per
 * lens facing, so the facing must be read first. Getters return the stored values and lists
 * directly, and toJson serializes the same state.
 */
package com.renvozo.library.media.camera.basecamera.v2;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Build;
import android.util.Range;
import android.util.Size;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.renvozo.library.media.camera.adapter.PreviewSizeAdapter;

import camerakit.core.media.device.base.CameraDeviceInfo;
import kit.media.camera.sdk.core.compat.FlashModeChecker;
import kit.media.camera.sdk.core.compat.FocusModeChecker;
import kit.media.camera.sdk.core.compat.PictureSizeChecker;
import kit.media.camera.sdk.core.model.CameraSize;
import kit.media.camera.sdk.core.model.PictureSize;
import kit.media.camera.sdk.core.model.PreviewSize;
import kit.media.camera.sdk.core.util.CameraParamUtils;
import kit.media.camera.sdk.core.util.DebugLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@RequiresApi(api = 21)
public abstract class Camera2DeviceInfo implements CameraDeviceInfo, Cloneable {
    /**
     * Tag passed to every DebugLog call in this class.
     */
    private static final String LOG_TAG = "CameraDeviceInfoImpl2";
    /**
     * Values stored in facing; readFocusModes and readFlashModes compare against the front and
     * back strings to choose which checker filters a mode, and any other facing (external or
     * unset) is filtered by neither.
     */
    private static final String FACING_FRONT = "FRONT_FACING";

    private static final String FACING_BACK = "BACK_FACING";
    private static final String FACING_EXTERNAL = "EXTERNAL";

    /**
     * The size and mode lists are only filled while empty and are returned by the getters as the
     * same instances, so callers see and share this state; both size lists are sorted ascending by
     * pixel area.
     */
    public final ArrayList<PreviewSize> previewSizes = new ArrayList<>();
    public final ArrayList<PictureSize> pictureSizes = new ArrayList<>();
    public final ArrayList<String> focusModes = new ArrayList<>();
    public final ArrayList<String> flashModes = new ArrayList<>();
    /**
     * Each entry is a two-element array {lower, upper} taken from one AE target fps range, e.g.
     * Range [15, 30] becomes {15, 30}.
     */
    public final ArrayList<int[]> fpsRanges = new ArrayList<>();

    /**
     * Exposure compensation bounds in steps; both stay 0 when the range key is absent, which makes
     * updateExposureSupported report false.
     */
    public int maxExposure;
    public int minExposure;
    /**
     * Assigned only when the device reports more than 1x digital zoom, otherwise it keeps its
     * default of 0.
     */
    public float maxZoom;
    /**
     * Null until setZoomUserLimit accepts a value; while set it replaces maxZoom in getZoomMax.
     */
    public Float maxZoomUserLimit;
    public boolean autoFocusSupported;
    public boolean meteringSupported;
    public boolean exposureSupported;
    public boolean zoomSupported;
    public boolean aeLockSupported;
    public boolean afLockSupported;
    public boolean flashSupported;
    public String facing;
    public int maxFocusAreas;
    public int maxMeteringAreas;
    public boolean frozen = false;

    public final String cameraId;
    public int sensorOrientation;
    /**
     * Only changed through setRotation; nothing read from the characteristics writes it.
     */
    public int rotation;
    public Rect activeArraySize;
    /**
     * Left null when the key is absent or reading it throws, since readSupportedModes catches and
     * logs per key.
     */
    public Range<Integer> sensitivityRange = null;
    public int[] awbModes;
    public Range<Long> exposureTimeRange = null;
    public Float minFocusDistance;
    public int[] controlModes;
    public int[] sceneModes;
    /**
     * Keyed by high-speed fps range; each value lists the sizes for that range in ascending area
     * and may be empty.
     */
    public final HashMap<Range<Integer>, List<PreviewSize>> highSpeedSizes = new HashMap<>();
    /**
     * Stored at the end of applyCharacteristics even when null; the AE and AF region queries read
     * from it live.
     */
    public CameraCharacteristics characteristics;
    public boolean zeroShutterLag;

    public Camera2DeviceInfo(String cameraId, CameraCharacteristics characteristics) {
        this.cameraId = cameraId;
        applyCharacteristics(characteristics);
    }

    /**
     * Unlike toPictureSize there is no null check, so a null size raises NullPointerException on
     * getWidth.
     */
    public static PreviewSize toPreviewSize(Size size) {
        return new PreviewSize(size.getWidth(), size.getHeight());
    }

    /**
     * Returns null for a null size, and readPictureSizes skips such entries.
     */
    public static PictureSize toPictureSize(Size size) {
        if (size == null) {
            return null;
        }
        return new PictureSize(size.getWidth(), size.getHeight());
    }

    public final void initHighSpeed(CameraCharacteristics characteristics) {
    }

    /**
     * Reads the optional manual-control keys; the sensitivity, exposure-time and high-speed blocks
     * each have their own catch so one failing key does not stop the rest, while the AWB,
     * focus-distance and mode reads rely on the caller's catch.
     */
    public final void readSupportedModes(CameraCharacteristics cc) {
        if (cc == null) {
            return;
        }
        try {
            sensitivityRange = cc.get(CameraCharacteristics.SENSOR_INFO_SENSITIVITY_RANGE);
        } catch (Exception e) {
            DebugLog.logException(LOG_TAG, e);

        }
        try {

            exposureTimeRange = cc.get(CameraCharacteristics.SENSOR_INFO_EXPOSURE_TIME_RANGE);
        } catch (Exception e) {
            DebugLog.logException(LOG_TAG, e);
        }
        awbModes = cc.get(CameraCharacteristics.CONTROL_AWB_AVAILABLE_MODES);
        minFocusDistance = cc.get(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE);
        try {

            final StreamConfigurationMap config = cc.get(
                    CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);

            if (config != null) {

                // For each high-speed fps range the matching sizes are converted and sorted, e.g.
                // range [120, 120] with 1920x1080 and 1280x720 stores [1280x720, 1920x1080].
                final Range<Integer>[] ranges = config.getHighSpeedVideoFpsRanges();

                final int rangesCount = ranges == null ? 0 : ranges.length;
                for (int i = 0; i < rangesCount; i++) {
                    final Range<Integer> range = ranges[i];
                    final Size[] sizes = config.getHighSpeedVideoSizesFor(range);
                    final int sizesCount = sizes == null ? 0 : sizes.length;
                    final ArrayList<PreviewSize> sizesArray = new ArrayList<>(sizesCount);

                    for (int j = 0; j < sizesCount; j++) {
                        Size size = sizes[j];
                        PreviewSize item = new PreviewSize(size.getWidth(), size.getHeight());
                        sizesArray.add(item);
                    }
                    // The map entry is still stored when the range has no sizes, so every reported
                    // range appears as a key.
                    if (sizesArray.size() > 0) {
                        Collections.sort(sizesArray, new SizeAreaComparator());
                    }
                    highSpeedSizes.put(range, sizesArray);
                }
            }
        } catch (Exception e) {
            DebugLog.logException(LOG_TAG, e);
        }

        // CONTROL_AVAILABLE_MODES exists from API 23; on older devices controlModes stays null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            controlModes = cc.get(CameraCharacteristics.CONTROL_AVAILABLE_MODES);
        }
        sceneModes = cc.get(CameraCharacteristics.CONTROL_AVAILABLE_SCENE_MODES);
    }

    /**
     * Does nothing but store null when given null, leaving every capability at its default (false,
     * 0 or empty).
     */
    public void applyCharacteristics(CameraCharacteristics characteristics) {
        if (characteristics != null) {
            // Must run before readFocusModes and readFlashModes because both filter by
            // getFacing().
            readLensFacing(characteristics);
            readSensorOrientation(characteristics);
            readPreviewSizes(characteristics);
            readPictureSizes(characteristics);
            readFocusModes(characteristics);
            readMaxAfRegions(characteristics);
            readMaxAeRegions(characteristics);
            readFpsRanges(characteristics);
            // Depends on maxFocusAreas and focusModes, so it must follow readFocusModes and
            // readMaxAfRegions.
            updateAutoFocusSupported();
            // Depends on maxMeteringAreas set by readMaxAeRegions just above.
            updateMeteringSupported();
            readFlashModes(characteristics);
            readFlashInfo(characteristics);
            readExposureCompensation(characteristics);
            // Depends on the compensation range set by readExposureCompensation just above.
            updateExposureSupported();
            readMaxDigitalZoom(characteristics);
            initHighSpeed(characteristics);
            readVideoStabilization(characteristics);
            readActiveArraySize(characteristics);
            // The outer catch keeps an exception from the unguarded reads inside
            // readSupportedModes from escaping the constructor.
            try {

                readSupportedModes(characteristics);
            } catch (Exception e) {
                DebugLog.logException(LOG_TAG, e);
            }
        }
        this.characteristics = characteristics;
    }

    /**
     * Zoom counts as supported only above 1x: a reported 8.0 sets zoomSupported true and maxZoom
     * 8, while 1.0 or a missing key leaves zoomSupported false and maxZoom untouched.
     */
    public final void readMaxDigitalZoom(CameraCharacteristics characteristics) {
        final Float maxZoom = characteristics.get(
                CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);

        this.zoomSupported = maxZoom != null && maxZoom > 1;
        if (zoomSupported) {
            this.maxZoom = maxZoom;
        }
        if (DebugLog.isEnabled()) {
            DebugLog.debug(LOG_TAG, "camera max zoom:" + this.maxZoom + " facing:" + getFacing() + " camera id:" + this.getCameraId());
        }
    }

    public final void readVideoStabilization(final CameraCharacteristics characteristics) {

        final int[] modes = characteristics.get(CameraCharacteristics.CONTROL_AVAILABLE_VIDEO_STABILIZATION_MODES);
        if (modes != null && modes.length > 0) {
            final int length = modes.length;
            for (int i = 0; i < length; i++) {
                if (modes[i] == CameraCharacteristics.CONTROL_VIDEO_STABILIZATION_MODE_ON) {
                }
            }
        }
    }

    /**
     * Fills pictureSizes once from the JPEG output sizes, keeping only sizes PictureSizeChecker
     * accepts; a later call with the list already filled changes nothing.
     */
    public final void readPictureSizes(CameraCharacteristics characteristics) {
        if (pictureSizes.isEmpty()) {
            final StreamConfigurationMap config = characteristics.get(
                    CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            // Sensor supported picture sizes
            if (config != null) {
                final Size[] sizes = config.getOutputSizes(ImageFormat.JPEG);

                if (sizes != null && sizes.length > 0) {
                    for (Size size : sizes) {
                        PictureSize pictureSize = toPictureSize(size);
                        if (pictureSize != null && PictureSizeChecker.isSupported(pictureSize)) {
                            pictureSizes.add(pictureSize);
                        }
                    }
                    Collections.sort(pictureSizes, new SizeAreaComparator());
                }
            }
        }
    }

    /**
     * Fills previewSizes once from the sizes the device can stream to a SurfaceTexture, keeping
     * those PreviewSizeAdapter accepts, then sorts them ascending by area.
     */
    public final void readPreviewSizes(CameraCharacteristics characteristics) {
        if (previewSizes.isEmpty()) {
            final StreamConfigurationMap config = characteristics.get(
                    CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            //sensor supported preview sizes list
            if (config != null) {
                Size[] sizes = config.getOutputSizes(SurfaceTexture.class);
                if (sizes != null && sizes.length > 0) {
                    for (Size size : sizes) {
                        PreviewSize previewSize = toPreviewSize(size);
                        if (PreviewSizeAdapter.isSupported(previewSize)) {
                            previewSizes.add(previewSize);
                        }
                    }
                    Collections.sort(previewSizes, new SizeAreaComparator());
                }
            }
        }
    }

    /**
     * Maps the LENS_FACING constant to one of the three facing strings; any other value leaves
     * facing as it was.
     */
    public final void readLensFacing(CameraCharacteristics characteristics) {
        final Integer lensFacing = characteristics.get(CameraCharacteristics.LENS_FACING);
        switch (lensFacing) {
            case CameraCharacteristics.LENS_FACING_BACK:// The camera device faces the opposite direction as the device's screen.
                facing = FACING_BACK;
                break;
            case CameraCharacteristics.LENS_FACING_FRONT:// The camera device faces the same direction as the device's screen.
                facing = FACING_FRONT;
                break;
            case CameraCharacteristics.LENS_FACING_EXTERNAL: //The camera device is an external camera
                facing = FACING_EXTERNAL;
                break;
            default:
        }
    }

    public final void readSensorOrientation(CameraCharacteristics characteristics) {
        Integer integer = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
        // A missing orientation is treated as 0 degrees.
        sensorOrientation = (integer == null) ? 0 : integer;
    }

    public final void readActiveArraySize(CameraCharacteristics characteristics) {
        // May be null when the device does not report the key; callers of getActiveArraySize must
        // handle that.
        Rect rt = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        activeArraySize = rt;
    }

    public final void updateMeteringSupported() {
        // True when the device allows at least one AE metering region.
        meteringSupported = (maxMeteringAreas > 0);
    }

    public final void updateAutoFocusSupported() {
        // Needs both an AF region and the "auto" focus mode surviving the facing filter in
        // readFocusModes; a front camera whose checker rejects auto therefore reports no
        // autofocus.
        autoFocusSupported = (maxFocusAreas > 0 && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO));
    }

    public final void updateExposureSupported() {
        // True when the compensation range is not [0, 0], e.g. [-12, 12] gives true and a missing
        // range gives false.
        exposureSupported = (maxExposure != 0 || minExposure != 0);
    }

    public final void readFlashInfo(CameraCharacteristics characteristics) {
        Boolean flashInfo = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
        // A missing flash key counts as no flash unit.
        flashSupported = flashInfo == null ? false : flashInfo;
    }

    public final void readMaxAfRegions(CameraCharacteristics characteristics) {
        final Integer maxAfRegions = characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF);
        maxFocusAreas = maxAfRegions == null ? 0 : maxAfRegions;
    }

    public final void readMaxAeRegions(CameraCharacteristics characteristics) {
        final Integer maxAeRegions = characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AE);
        maxMeteringAreas = maxAeRegions == null ? 0 : maxAeRegions;
    }

    /**
     * Converts each target fps range into an int pair; because the catch wraps the whole loop, a
     * failure partway through keeps the ranges added before it.
     */
    public final void readFpsRanges(CameraCharacteristics characteristics) {
        if (fpsRanges.isEmpty()) {
            try {
                Range<Integer>[] ranges = characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
                if (ranges != null) {
                    for (Range<Integer> range : ranges) {
                        int[] value = new int[]{0, 0};
                        value[0] = range.getLower();
                        value[1] = range.getUpper();
                        fpsRanges.add(value);
                    }
                }
            } catch (Throwable e) {
                DebugLog.logException(LOG_TAG, e);
            }
        }
    }

    public final void readExposureCompensation(CameraCharacteristics characteristics) {
        try {
            Range<Integer> range = characteristics.get(
                    CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE);
            // A missing range is replaced with [0, 0] so the bounds below are never read from
            // null.
            range = range == null ? new Range<Integer>(0, 0) : range;
            maxExposure = range.getUpper();
            minExposure = range.getLower();

            // CONTROL_AE_LOCK_AVAILABLE exists from API 23; below that aeLockSupported stays
            // false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Boolean aeLockAvailable = characteristics.get(CameraCharacteristics.CONTROL_AE_LOCK_AVAILABLE);
                aeLockSupported = aeLockAvailable != null ? aeLockAvailable : false;
            }
        } catch (IllegalArgumentException e) {
            DebugLog.logException(LOG_TAG, e);
        }
    }

    /**
     * Translates the AF modes into legacy strings, with OFF becoming "fixed"; unknown AF values
     * are dropped, and afLockSupported is derived from the filtered list only on the call that
     * fills it.
     */
    public final void readFocusModes(CameraCharacteristics characteristics) {
        if (focusModes.isEmpty()) {
            final int[] modes = characteristics.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES);
            if (modes != null) {
                for (int mode : modes) {
                    String focusMode = null;
                    switch (mode) {
                        case CameraCharacteristics.CONTROL_AF_MODE_OFF:
                            focusMode = Camera.Parameters.FOCUS_MODE_FIXED;
                            break;
                        case CameraCharacteristics.CONTROL_AF_MODE_AUTO:
                            focusMode = Camera.Parameters.FOCUS_MODE_AUTO;
                            break;
                        case CameraCharacteristics.CONTROL_AF_MODE_EDOF:
                            focusMode = Camera.Parameters.FOCUS_MODE_EDOF;
                            break;
                        case CameraCharacteristics.CONTROL_AF_MODE_CONTINUOUS_PICTURE:
                            focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;
                            break;
                        case CameraCharacteristics.CONTROL_AF_MODE_CONTINUOUS_VIDEO:
                            focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO;
                            break;
                        case CameraCharacteristics.CONTROL_AF_MODE_MACRO:
                            focusMode = Camera.Parameters.FOCUS_MODE_MACRO;
                            break;
                        default:
                            //ignore
                    }
                    //按摄像头朝向过滤
                    if (focusMode != null && (!FACING_FRONT.equals(getFacing()) || FocusModeChecker.isFrontSupported(focusMode))
                            && (!FACING_BACK.equals(getFacing()) || FocusModeChecker.isBackSupported(focusMode))) {
                        focusModes.add(focusMode);
                    }
                }
            }
            afLockSupported = CameraParamUtils.isSupported(Camera.Parameters.FOCUS_MODE_AUTO, getFocusModes());
        }
    }

    /**
     * Builds the legacy flash list only for a device with a flash unit and only once; AE
     * auto-flash becomes "auto", always-flash becomes "on", and every other AE mode is ignored.
     */
    public final void readFlashModes(CameraCharacteristics characteristics) {
        Boolean flashInfo = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
        if (flashInfo == null || !flashInfo) {
            return;
        }
        if (!flashModes.isEmpty()) {
            return;
        }
        final int[] aeModes = characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_MODES);
        if (aeModes != null) {
            for (int aeMode : aeModes) {
                String flash = null;
                switch (aeMode) {
                    case CameraCharacteristics.CONTROL_AE_MODE_ON_AUTO_FLASH:
                        flash = Camera.Parameters.FLASH_MODE_AUTO;
                        break;
                    case CameraCharacteristics.CONTROL_AE_MODE_ON_ALWAYS_FLASH:
                        flash = Camera.Parameters.FLASH_MODE_ON;
                        break;
                    default:
                }
                // Applies the same facing filter as focus modes, using FlashModeChecker.
                if (flash != null && (!FACING_FRONT.equals(getFacing()) || FlashModeChecker.isFrontSupported(flash))
                        && (!FACING_BACK.equals(getFacing()) || FlashModeChecker.isBackSupported(flash))) {
                    flashModes.add(flash);
                }
            }
        }
        // "off" and then "torch" are appended after the AE-derived modes unless the facing checker
        // rejects them, e.g. a back camera reporting auto-flash and always-flash with every mode
        // accepted ends as [auto, on, off, torch].
        boolean addedOff = true;
        if (FACING_FRONT.equals(getFacing()) && !FlashModeChecker.isFrontSupported(Camera.Parameters.FLASH_MODE_OFF)) {
            addedOff = false;
        }
        if (FACING_BACK.equals(getFacing()) && !FlashModeChecker.isBackSupported(Camera.Parameters.FLASH_MODE_OFF)) {
            addedOff = false;
        }
        if (addedOff) {
            flashModes.add(Camera.Parameters.FLASH_MODE_OFF);
        }

        boolean addedTorch = true;
        if (FACING_FRONT.equals(getFacing()) && !FlashModeChecker.isFrontSupported(Camera.Parameters.FLASH_MODE_TORCH)) {
            addedTorch = false;
        }
        if (FACING_BACK.equals(getFacing()) && !FlashModeChecker.isBackSupported(Camera.Parameters.FLASH_MODE_TORCH)) {
            addedTorch = false;
        }
        if (addedTorch) {
            flashModes.add(Camera.Parameters.FLASH_MODE_TORCH);
        }
    }

    @Override
    public boolean isMeteringSupported() {
        return meteringSupported;
    }

    /**
     * Reads the region count live from the stored characteristics instead of maxMeteringAreas, and
     * returns false before applyCharacteristics stored any.
     */
    public boolean isAeRegionsSupported() {
        if (characteristics == null) {
            return false;
        }
        final Integer maxAeRegions = characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AE);
        return maxAeRegions != null && maxAeRegions > 0;
    }

    /**
     * Same live check as isAeRegionsSupported, for AF regions.
     */
    public boolean isAfRegionsSupported() {
        if (characteristics == null) {
            return false;
        }
        final Integer maxAfRegions = characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF);
        return maxAfRegions != null && maxAfRegions > 0;
    }

    @Override
    public boolean isExposureSupported() {
        return exposureSupported;
    }

    @Override
    public boolean isZoomSupported() {
        return zoomSupported;
    }

    @Override
    public boolean isAutoFocusSupported() {
        return autoFocusSupported;
    }

    @Override
    public boolean isFlashSupported() {
        return flashSupported;
    }

    @Override
    public boolean isAeLockSupported() {
        return aeLockSupported;
    }

    @Override
    public boolean isAfLockSupported() {
        return afLockSupported;
    }

    @Override
    public boolean isFrozen() {
        return frozen;
    }

    public void setFrozen(boolean freeze) {
        frozen = freeze;
    }

    @Override
    public float getMinZoom() {
        //current API getMinZoom() always return 1.
        return 1F;
    }

    @Override
    public float getZoomMax() {
        // The user limit wins when set, otherwise the device maximum, which is 0 when zoom is
        // unsupported.
        return maxZoomUserLimit != null ? maxZoomUserLimit : maxZoom;
    }

    public void setMaxZoomLimit(float maxZoom) {
    }

    /**
     * A limit above maxZoom is ignored, e.g. with maxZoom 8 a limit of 4 is stored and 10 is not;
     * with zoom unsupported maxZoom is 0, so only limits of 0 or less are accepted.
     */
    @Override
    public void setZoomUserLimit(float userLimit) {
        if (userLimit <= maxZoom) {
            maxZoomUserLimit = userLimit;
        }
    }

    /**
     * Returns the internal list itself, so changes made by the caller alter this device info.
     */
    @Override
    public List<String> getFocusModes() {
        return focusModes;
    }

    @Override
    public List<PreviewSize> getPreviewSizes() {
        return previewSizes;
    }

    @Override
    public List<PictureSize> getPictureSizes() {
        return pictureSizes;
    }

    @Override
    public List<int[]> getSupportedFpsRanges() {
        return fpsRanges;
    }

    public void setFocusAreaSize(float ratio, float orientation) {

    }

    public void setExposureCompensation(float value) {

    }

    @Override
    public int getSensorOrientation() {
        return sensorOrientation;
    }

    @Override
    public List<String> getSupportedFlashModes() {
        return flashModes;
    }

    @Override
    public String getFacing() {
        return facing;
    }

    @Override
    public String getApiType() {
        // Fixed identifier distinguishing this implementation from other API types.
        return "CAMERA_TWO";
    }

    public int getMaxExposure() {
        return maxExposure;
    }

    public int getMinExposure() {
        return minExposure;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    /**
     * Serializes the capability flags, counts, zoom values and lists; each list is written as an
     * array of strings only when it is non-empty, and a JSONException logs and returns whatever
     * was put before it.
     */
    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = null;
        try {
            jsonObject.put("inputType", "Camera2");
            jsonObject.put("CamFacing", this.facing);
            jsonObject.put("IsFocusSupported", this.autoFocusSupported);
            jsonObject.put("IsFlashSupported", this.flashSupported);
            jsonObject.put("IsMeteringSupported", this.meteringSupported);
            jsonObject.put("IsExposureSupported", this.exposureSupported);
            jsonObject.put("IsAutoExposureLockSupported", this.aeLockSupported);
            jsonObject.put("mIsAutoFocusLockSupported", this.afLockSupported);
            jsonObject.put("IsZoomSupported", this.zoomSupported);
            jsonObject.put("MaxNumFocusAreas", this.maxFocusAreas);
            jsonObject.put("MaxNumMeteringAreas", this.maxMeteringAreas);
            jsonObject.put("MaxZoom", this.maxZoom);
            // With no user limit set the value is null, and JSONObject.put with null leaves the
            // key out.
            jsonObject.put("MaxZoomUserLimit", this.maxZoomUserLimit);
            // Written as 1 to match getMinZoom.
            jsonObject.put("MinZoom", (double) 1);

            if (this.previewSizes != null && this.previewSizes.size() > 0) {
                jsonArray = new JSONArray();
                for (PreviewSize previewSize : this.previewSizes) {
                    jsonArray.put(previewSize.toString());
                }
                jsonObject.put("SupportedPreviewSizes", jsonArray);
            }
            if (this.pictureSizes != null && this.pictureSizes.size() > 0) {
                jsonArray = new JSONArray();
                for (PictureSize pictureSize : this.pictureSizes) {
                    jsonArray.put(pictureSize.toString());
                }
                jsonObject.put("SupportedPictureSizes", jsonArray);
            }
            if (this.focusModes != null && this.focusModes.size() > 0) {
                jsonArray = new JSONArray();
                for (String focusMode : this.focusModes) {
                    jsonArray.put(focusMode);
                }
                jsonObject.put("SupportedFocusModes", jsonArray);
            }
            if (this.flashModes != null && this.flashModes.size() > 0) {
                jsonArray = new JSONArray();
                for (String flashMode : this.flashModes) {
                    jsonArray.put(flashMode);
                }
                jsonObject.put("SupportedFlashModes", jsonArray);
            }
            if (this.fpsRanges != null && this.fpsRanges.size() > 0) {
                jsonArray = new JSONArray();
                for (int[] fpsRange : this.fpsRanges) {
                    // Each fps pair becomes "lower x upper" text, e.g. {15, 30} becomes "15x30".
                    jsonArray.put(fpsRange[0] + "x" + fpsRange[1]);
                }
                jsonObject.put("SupportedPreviewFps", jsonArray);
            }
        } catch (JSONException e) {
            DebugLog.logException(LOG_TAG, e);
        }
        return jsonObject;
    }

    /**
     * Maps an AF constant to its legacy string; unlike readFocusModes it has no case for OFF, so
     * OFF and unknown values return null.
     */
    public static String intToFocusMode(int focusMode) {
        switch (focusMode) {
            case CameraCharacteristics.CONTROL_AF_MODE_AUTO:
                return Camera.Parameters.FOCUS_MODE_AUTO;
            case CameraCharacteristics.CONTROL_AF_MODE_CONTINUOUS_PICTURE:
                return Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;
            case CameraCharacteristics.CONTROL_AF_MODE_CONTINUOUS_VIDEO:
                return Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO;
            case CameraCharacteristics.CONTROL_AF_MODE_EDOF:
                return Camera.Parameters.FOCUS_MODE_EDOF;
            case CameraCharacteristics.CONTROL_AF_MODE_MACRO:
                return Camera.Parameters.FOCUS_MODE_MACRO;
        }
        return null;
    }

    /**
     * Reverse mapping: "infinity" falls back to AUTO, "fixed" becomes OFF, unknown strings return
     * -1, and a null argument throws NullPointerException from the string switch.
     */
    public static int focusModeToInt(String focusMode) {
        switch (focusMode) {
            case Camera.Parameters.FOCUS_MODE_AUTO:
                return CameraCharacteristics.CONTROL_AF_MODE_AUTO;
            case Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE:
                return CameraCharacteristics.CONTROL_AF_MODE_CONTINUOUS_PICTURE;
            case Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO:
                return CameraCharacteristics.CONTROL_AF_MODE_CONTINUOUS_VIDEO;
            case Camera.Parameters.FOCUS_MODE_EDOF:
                return CameraCharacteristics.CONTROL_AF_MODE_EDOF;
            case Camera.Parameters.FOCUS_MODE_INFINITY:
                return CameraCharacteristics.CONTROL_AF_MODE_AUTO;
            case Camera.Parameters.FOCUS_MODE_FIXED:
                return CameraCharacteristics.CONTROL_AF_MODE_OFF;
            case Camera.Parameters.FOCUS_MODE_MACRO:
                return CameraCharacteristics.CONTROL_AF_MODE_MACRO;
            default:
                //ignore
                return -1;
        }
    }

    public int[] getAwbModes() {
        return awbModes;
    }

    public int[] getControlModes() {
        return controlModes;
    }

    public int getRotation() {
        return rotation;
    }

    public int[] getSceneModes() {
        return sceneModes;
    }

    public Range<Integer> getSensitivityRange() {
        return sensitivityRange;
    }

    public Range<Long> getExposureTimeRange() {
        return exposureTimeRange;
    }

    public Float getMinFocusDistance() {
        return minFocusDistance;
    }

    public Map<Range<Integer>, List<PreviewSize>> getHighSpeedSizes() {
        return highSpeedSizes;
    }

    public boolean isZeroShutterLag() {
        return zeroShutterLag;
    }

    public void setZeroShutterLag(boolean zsl) {
        this.zeroShutterLag = zsl;
    }

    @Override
    public String getCameraId() {
        return cameraId;
    }

    /**
     * Orders sizes ascending by pixel area, e.g. 1280x720 (921600) before 1920x1080 (2073600); the
     * private constructor limits creation to the enclosing class.
     */
    public static class SizeAreaComparator implements Comparator<CameraSize>, Serializable {

        private SizeAreaComparator() {
        }

        @Override
        public int compare(CameraSize lhs, CameraSize rhs) {
            return lhs.width * lhs.height - rhs.width * rhs.height;
        }
    }

    @NonNull
    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies field references, so a clone shares its lists, arrays, map and
        // characteristics with the original.
        return super.clone();
    }

    public Rect getActiveArraySize() {
        return activeArraySize;
    }
}
