// Stand-in for the camera kit's node framework (the vendor camera kit isn't available here).
package f.i.h.m.f.u.m;

import android.graphics.Rect;

import com.renvozo.library.media.camera.MTCameraLayout;

import f.i.h.m.f.u.m.v0.Node;

/** Told when the preview's place in the camera layout changes. */
public interface PreviewLayoutListener extends Node {
    void onPreviewLayoutChanged(MTCameraLayout layout, Rect firstRect, Rect secondRect);
}
