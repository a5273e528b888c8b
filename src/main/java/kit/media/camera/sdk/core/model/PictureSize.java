package kit.media.camera.sdk.core.model;

/** A picture size the camera offers. */
public class PictureSize extends CameraSize {
    public PictureSize(int width, int height) {
        super(width, height);
    }
}
