package kit.media.camera.sdk.core.model;

/** A preview size the camera offers. */
public class PreviewSize extends CameraSize {
    public PreviewSize(int width, int height) {
        super(width, height);
    }
}
