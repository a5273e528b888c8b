// Stand-in for the camera kit's feature nodes (the vendor camera kit isn't available here); see app/camera/id/hub/CameraHubProcessor.kt.
package camera.command;

import camera.node.CameraAction;

/** Puts the opened camera into continuous focus. */
public class FocusCommand extends CameraAction {
    public static final String FOCUS_MODE = "continuous-picture";
}
