package kit.media.camera.sdk.core.area;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import kit.media.camera.sdk.core.CameraDeviceInfo;
import kit.media.camera.sdk.core.model.FocusArea;

/** Builds focus and metering areas for a touch on the preview. */
public final class FileTasks {
    private FileTasks() {
    }

    /**
     * The area (areaWidth x areaHeight view pixels) centred on rect's centre, in the camera's
     * -1000..1000 coordinates, turned by the display orientation and mirrored for a mirrored lens;
     * none when count is 0.
     */
    public static List<FocusArea> buildAreas(int width, int height, Rect rect, int areaWidth, int areaHeight,
            int count, CameraDeviceInfo info) {
        List<FocusArea> areas = new ArrayList<>();
        if (count <= 0 || width <= 0 || height <= 0 || rect == null) return areas;
        Matrix toView = new Matrix();
        toView.setScale(info.isMirrored() ? -1 : 1, 1);
        toView.postRotate(info.getDisplayOrientation());
        toView.postScale(width / 2000f, height / 2000f);
        toView.postTranslate(width / 2f, height / 2f);
        Matrix toCamera = new Matrix();
        toView.invert(toCamera);
        RectF area = new RectF(rect.exactCenterX() - areaWidth / 2f, rect.exactCenterY() - areaHeight / 2f,
                rect.exactCenterX() + areaWidth / 2f, rect.exactCenterY() + areaHeight / 2f);
        toCamera.mapRect(area);
        Rect out = new Rect(clamp(area.left), clamp(area.top), clamp(area.right), clamp(area.bottom));
        areas.add(new FocusArea(out, 1000));
        return areas;
    }

    private static int clamp(float v) {
        return Math.round(Math.max(-1000f, Math.min(1000f, v)));
    }
}
