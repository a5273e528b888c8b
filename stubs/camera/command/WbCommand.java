// Stand-in for the camera kit's feature nodes (the vendor camera kit isn't available here); see app/camera/id/hub/CameraHubProcessor.kt.
package camera.command;

import camera.node.CameraAction;

/** A white-balance command; it sets the focus too, so a pending one makes a FocusCommand needless. */
public class WbCommand extends CameraAction {
}
