// Stand-in for the camera kit's preview layout (the vendor camera kit isn't available here).
package com.renvozo.library.media.camera;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

import com.renvozo.library.media.camera.util.MTGestureDetector;

/**
 * The layout the preview is shown in. It reports its size and the touches on it (down, tap, long
 * press, scroll, fling, pinch, and each finished touch with whether it was a click) to its callback.
 */
public class MTCameraLayout extends FrameLayout {
    private CameraLayoutCallback callback;
    private boolean clicked;
    private final MTGestureDetector pinch = new MTGestureDetector();
    private final GestureDetector gestures;
    private final ScaleGestureDetector scales;

    public interface CameraLayoutCallback extends TouchCallback {
        void bindCameraLayout(MTCameraLayout layout);

        void onCameraLayoutChanged(MTCameraLayout layout, Rect firstRect, Rect secondRect);

        void onCoverViewHideBegin();

        void onActivityOrientationChanged(int orientation, int otherOrientation);

        void onStateChanged(boolean state);

        boolean onPinch(MTGestureDetector detector);

        boolean onPinchBegin(MTGestureDetector detector);

        void onPinchEnd(MTGestureDetector detector);
    }

    /** The touches the layout reports; the camera's gesture nodes take them too. */
    public interface TouchCallback {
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

        boolean onFlingFromRightToLeft(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

        boolean onFlingFromLeftToRight(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

        boolean onFlingFromTopToBottom(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

        boolean onFlingFromBottomToTop(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

        boolean onMajorFingerDown(MotionEvent event);

        boolean onMinorFingerDown(MotionEvent event);

        boolean onMajorFingerUp(MotionEvent event);

        boolean onMinorFingerUp(MotionEvent event);
    }

    public MTCameraLayout(Context context) {
        this(context, null);
    }

    public MTCameraLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return callback == null || callback.onDown(e) || true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                clicked = true;
                return callback != null && callback.onTap(e, e);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (callback != null) callback.onLongPress(e);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                return callback != null && callback.onScroll(e1, e2, dx, dy);
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                return callback != null && callback.onFling(e1, e2, vx, vy);
            }
        });
        scales = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector d) {
                return callback != null && callback.onPinchBegin(pinch);
            }

            @Override
            public boolean onScale(ScaleGestureDetector d) {
                pinch.setScaleFactor(d.getScaleFactor());
                return callback != null && callback.onPinch(pinch);
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector d) {
                if (callback != null) callback.onPinchEnd(pinch);
            }
        });
    }

    public void setCameraLayoutCallback(CameraLayoutCallback callback) {
        this.callback = callback;
    }

    /** Whether the point (in this layout's coordinates) lies inside it. */
    public boolean V0(float x, float y) {
        return x >= 0 && y >= 0 && x < getWidth() && y < getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (callback != null) callback.onTouchEvent(event);
        scales.onTouchEvent(event);
        gestures.onTouchEvent(event);
        // A finished touch, and whether it was a click.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && callback != null) {
            callback.onGestureEvent(event, event, clicked);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            clicked = false;
        }
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed && callback != null) {
            Rect rect = new Rect(0, 0, right - left, bottom - top);
            callback.onCameraLayoutChanged(this, rect, rect);
        }
    }
}
