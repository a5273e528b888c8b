// Stand-in for the camera kit's feature nodes (the vendor camera kit isn't available here); see app/camera/id/hub/CameraHubProcessor.kt.
package camera.node.listener;

import android.graphics.PointF;
import android.view.MotionEvent;

import f.i.h.m.f.u.ActionQueue;

/**
 * A feature node told about the touches on the camera layout: the kit's gesture node
 * (f.i.h.m.f.u.m.GestureNode) under its feature names. Being bound to the queue is
 * setActionQueue, a finished touch is onTouchFinished; pinches are left to other nodes.
 */
public interface GestureNode extends f.i.h.m.f.u.m.GestureNode, GestureListener {
    void setActionQueue(ActionQueue actionQueue);

    @Override
    default void bindActionQueue(ActionQueue queue) {
        setActionQueue(queue);
    }

    @Override
    default void onGestureEvent(MotionEvent e1, MotionEvent e2, boolean flag) {
        onTouchFinished(e1, e2, flag);
    }

    @Override
    default void onPinchScale(float scaleFactor) {
    }

    @Override
    default boolean onPinchStart() {
        return false;
    }

    @Override
    default void onPinchStop() {
    }

    @Override
    boolean onTouchEvent(MotionEvent event);

    @Override
    void onCancel(PointF lastTouchPoint, MotionEvent event);
}
