package kit.media.camera.sdk.core.model;

import android.graphics.Rect;

/** A focus or metering area in the camera's coordinates (-1000..1000 on each axis), with a weight. */
public class FocusArea {
    public final Rect rect;
    public final int weight;

    public FocusArea(Rect rect, int weight) {
        this.rect = rect;
        this.weight = weight;
    }
}
