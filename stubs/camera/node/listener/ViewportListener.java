// Stand-in for the camera kit's feature nodes (the vendor camera kit isn't available here); see app/camera/id/hub/CameraHubProcessor.kt.
package camera.node.listener;

import android.graphics.Rect;
import android.graphics.RectF;

/** Told where the preview lies on the screen and how the display is turned. */
public interface ViewportListener {
    void onDisplayOrientationChanged(int orientation);

    void onAspectRatioChanged(float ratio);

    /** The preview's area (relative and in view pixels) and the metering area, each with a changed flag. */
    void onPreviewAreaChanged(RectF previewArea, boolean previewAreaChanged, Rect previewSize,
                              boolean meteringAreaChanged, Rect meteringArea);
}
