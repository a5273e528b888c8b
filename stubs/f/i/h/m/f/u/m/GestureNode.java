// Stand-in for the camera kit's node framework (the vendor camera kit isn't available here).
package f.i.h.m.f.u.m;

import android.graphics.PointF;
import android.view.MotionEvent;

import f.i.h.m.f.u.m.v0.Node;

/** A node told about the touches on the camera layout. */
public interface GestureNode extends Node {
    void onGestureEvent(MotionEvent e1, MotionEvent e2, boolean flag);

    boolean onDown(MotionEvent e);

    void onShowPress(MotionEvent e);

    boolean onLongPress(MotionEvent e);

    boolean onLongPressUp(MotionEvent e);

    boolean onTap(MotionEvent e1, MotionEvent e2);

    boolean onDoubleTap(MotionEvent e, MotionEvent e1, MotionEvent e2);

    boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

    boolean onMajorScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

    boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

    boolean onTouchEvent(MotionEvent event);

    void onCancel(PointF lastTouchPoint, MotionEvent event);

    void onPinchScale(float scaleFactor);

    boolean onPinchStart();

    void onPinchStop();

    boolean onFlingFromRightToLeft(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

    boolean onFlingFromLeftToRight(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

    boolean onFlingFromTopToBottom(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

    boolean onFlingFromBottomToTop(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

    boolean onMajorFingerDown(MotionEvent event);

    boolean onMinorFingerDown(MotionEvent event);

    boolean onMajorFingerUp(MotionEvent event);

    boolean onMinorFingerUp(MotionEvent event);
}
