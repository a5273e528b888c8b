// Stand-in for the camera kit's feature nodes (the vendor camera kit isn't available here); see app/camera/id/hub/CameraHubProcessor.kt.
package camera.node;

/** A command a node puts on the camera's action queue; the camera runs it when it can. */
public abstract class CameraAction {
}
