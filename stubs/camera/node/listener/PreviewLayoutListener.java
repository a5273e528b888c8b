// Stand-in for the camera kit's feature nodes (the vendor camera kit isn't available here); see app/camera/id/hub/CameraHubProcessor.kt.
package camera.node.listener;

import android.graphics.Rect;

import com.renvozo.library.media.camera.MTCameraLayout;

/**
 * Told about the camera layout: the kit's preview layout listener (f.i.h.m.f.u.m.PreviewLayoutListener)
 * under its feature names; a change of the preview's place is onCameraLayoutChanged.
 */
public interface PreviewLayoutListener extends f.i.h.m.f.u.m.PreviewLayoutListener {
    void onCameraLayoutCreated(MTCameraLayout cameraLayout);

    void onCameraLayoutChanged(MTCameraLayout cameraLayout, Rect previewRect, Rect surfaceRect);

    @Override
    default void onPreviewLayoutChanged(MTCameraLayout layout, Rect firstRect, Rect secondRect) {
        onCameraLayoutChanged(layout, firstRect, secondRect);
    }
}
