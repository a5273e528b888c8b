// Stand-in for the camera kit's feature nodes (the vendor camera kit isn't available here); see app/camera/id/hub/CameraHubProcessor.kt.
package camera.node.listener;

import android.view.MotionEvent;

/** Told when a touch on the preview ends, and whether it was a click. */
public interface GestureListener {
    void onTouchFinished(MotionEvent event, MotionEvent raw, boolean isClick);
}
