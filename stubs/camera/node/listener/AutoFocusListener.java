// Stand-in for the camera kit's feature nodes (the vendor camera kit isn't available here); see app/camera/id/hub/CameraHubProcessor.kt.
package camera.node.listener;

import com.renvozo.library.media.camera.MTCamera;

/** Told how the camera's focus runs, and when its exposure and focus lock changes. */
public interface AutoFocusListener {
    void onAutoFocusStart(MTCamera camera, int type);

    void onAutoFocusSuccess(MTCamera camera);

    void onAutoFocusFailed(MTCamera camera);

    void onAutoFocusCanceled(MTCamera camera);

    void onAeAfAutoLockStateChanged(boolean isLocked);

    void onFocusModeChanged(String focusMode);
}
