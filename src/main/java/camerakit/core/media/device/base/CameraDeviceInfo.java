/*
 * Declares what a camera lens description answers: its id, API type, facing and sensor
 * orientation, its supported focus, flash and frame-rate modes, its picture and preview sizes, its
 * zoom bounds and capability flags, and a JSON form. setZoomUserLimit is the only member that
 * takes input instead of returning a value.
 */
package camerakit.core.media.device.base;

import org.json.JSONObject;

import java.util.List;

import kit.media.camera.sdk.core.model.PictureSize;
import kit.media.camera.sdk.core.model.PreviewSize;

/** What a Camera2 lens can do, as read from its characteristics. */
public interface CameraDeviceInfo {
    String getCameraId();

    String getApiType();

    String getFacing();

    int getSensorOrientation();

    List<String> getFocusModes();

    List<String> getSupportedFlashModes();

    List<int[]> getSupportedFpsRanges();

    List<PictureSize> getPictureSizes();

    List<PreviewSize> getPreviewSizes();

    float getMinZoom();

    float getZoomMax();

    void setZoomUserLimit(float userLimit);

    boolean isMeteringSupported();

    boolean isExposureSupported();

    boolean isZoomSupported();

    boolean isAutoFocusSupported();

    boolean isFlashSupported();

    boolean isAeLockSupported();

    boolean isAfLockSupported();

    boolean isFrozen();

    JSONObject toJson();
}
