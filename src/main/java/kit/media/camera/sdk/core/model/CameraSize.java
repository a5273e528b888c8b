/*
 * Width and height in pixels, with value equality. PictureSize and PreviewSize add nothing, so a
 * picture and a preview of the same size compare equal.
 */
package kit.media.camera.sdk.core.model;

/** A size the camera offers, in pixels. */
public class CameraSize {
    public final int width;
    public final int height;

    public CameraSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public boolean equals(Object o) {
        // The instanceof check lets PictureSize(1920, 1080) equal PreviewSize(1920, 1080).
        return o instanceof CameraSize && ((CameraSize) o).width == width && ((CameraSize) o).height == height;
    }

    @Override
    public int hashCode() {
        // 1920 x 1080 gives 1920 * 31 + 1080 = 60600; equal sizes always hash the same.
        return width * 31 + height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
