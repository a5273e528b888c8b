// Stand-in for the camera kit's feature nodes (the vendor camera kit isn't available here); see app/camera/id/hub/CameraHubProcessor.kt.
package camera.node.listener;

/** Told about the camera's errors and the action it is set to. */
public interface CameraCallback {
    void onCameraError(int errorCode);

    void onCameraDisconnected();

    void onActionChanged(String action);
}
