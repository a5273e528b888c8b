// Stand-in for the camera kit's node framework (the vendor camera kit isn't available here).
package f.i.h.m.f.u.m;

import com.renvozo.library.media.camera.MTCameraLayout;

import f.i.h.m.f.u.m.v0.Node;

/** A node told about the touches on the camera layout. */
public interface GestureNode extends Node, MTCameraLayout.TouchCallback {
    void onPinchScale(float scaleFactor);

    boolean onPinchStart();

    void onPinchStop();
}
