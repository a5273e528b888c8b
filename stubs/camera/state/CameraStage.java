// Stand-in for the camera kit's feature nodes (the vendor camera kit isn't available here); see app/camera/id/hub/CameraHubProcessor.kt.
package camera.state;

/** The stages of the camera's life that nodes are told about. */
public enum CameraStage {
    OPENING, PREVIEW, CAPTURE, CLOSED
}
