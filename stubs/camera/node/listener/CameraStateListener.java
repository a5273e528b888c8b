// Stand-in for the camera kit's feature nodes (the vendor camera kit isn't available here); see app/camera/id/hub/CameraHubProcessor.kt.
package camera.node.listener;

import com.renvozo.library.media.camera.MTCamera;

import camera.state.CameraSettings;
import camera.state.CameraStage;

/** Told about the camera's opening and closing and the stage it is in. */
public interface CameraStateListener {
    void onCameraOpening();

    void onCameraOpenSuccess(MTCamera camera, CameraSettings cameraSettings);

    void afterCameraOpen(MTCamera camera, long duration);

    void beforeCameraClose();

    void afterCameraClose();

    void onCameraStageEntered(CameraStage stage);

    void onCameraStageChanged(CameraStage from, CameraStage to);
}
