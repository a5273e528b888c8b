/*
 * Read-only view of one lens's abilities. The only exceptions are setMaxZoomUserLimit and
 * buildFocusAreas. buildFocusAreas takes the same arguments that FileTasks.buildAreas takes before
 * its CameraDeviceInfo.
 */
package kit.media.camera.sdk.core;

import android.graphics.Rect;

import org.json.JSONObject;

import java.util.List;

import kit.media.camera.sdk.core.model.FocusArea;
import kit.media.camera.sdk.core.model.PictureSize;
import kit.media.camera.sdk.core.model.PreviewSize;

/** What a Camera1 lens can do, as read from its parameters. */
public interface CameraDeviceInfo {
    String getCameraId();

    String getCameraType();

    String getFacing();

    /**
     * FileTasks mirrors the x axis of a touch area when this is true.
     */
    boolean isMirrored();

    /**
     * Given in degrees; FileTasks rotates touch areas by this value.
     */
    int getDisplayOrientation();

    int getSensorOrientation();

    List<String> getFocusModes();

    List<String> getFlashModes();

    /**
     * Each int array describes one range.
     */
    List<int[]> getPreviewFpsRanges();

    List<PictureSize> getPictureSizes();

    List<PreviewSize> getPreviewSizes();

    /**
     * Per FocusArea, the areas are in -1000..1000 camera coordinates, with count <= 0 giving none
     * in FileTasks.
     */
    List<FocusArea> buildFocusAreas(int width, int height, Rect rect, int areaWidth, int areaHeight, int count);

    float getMinZoom();

    float getMaxZoom();

    void setMaxZoomUserLimit(float maxZoom);

    boolean isZoomSupported();

    boolean isExposureSupported();

    boolean isAutoExposureLockSupported();

    boolean isFocusSupported();

    boolean isFlashSupported();

    boolean isMeteringSupported();

    boolean isAutoFocusLockSupported();

    JSONObject toJson();
}
