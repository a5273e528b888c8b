/*
 * Routes camera-preview layout callbacks to the nodes held by a bound ActionQueue.
 * bindCameraLayout registers this object as the layout's callback, and bindActionQueue supplies
 * the queue that every dispatch reads through controller, so both must run before events arrive.
 * Most gesture callbacks scan controller.getNodes(), call the matching GestureNode method on each
 * match, and OR the boolean results. Hiding the cover waits for a frame, then posts a scan for
 * CoverNode instances. Orientation and state changes go to OrientationListener and OrientationNode
 * nodes, with optional Profiler timing around each call.
 */
package f.i.h.m.f.l;

import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Build;
import android.view.Choreographer;
import android.view.MotionEvent;

import com.renvozo.library.media.camera.MTCameraLayout;
import com.renvozo.library.media.camera.util.MTGestureDetector;

import f.i.h.m.f.u.ActionQueue;
import f.i.h.m.f.u.m.CoverNode;
import f.i.h.m.f.u.m.GestureNode;
import f.i.h.m.f.u.m.OrientationListener;
import f.i.h.m.f.u.m.OrientationNode;
import f.i.h.m.f.u.m.PreviewLayoutListener;
import f.i.h.m.f.u.m.v0.Node;
import f.i.h.m.f.z.DebugLog;
import f.i.h.m.f.z.MainThread;
import f.i.h.m.f.z.Profiler;
import f.i.h.m.n0.f.Clock;

import java.util.ArrayList;
import java.util.List;

/**
 * 提供预览画面视窗事件触发相关的节点事件
 */
public class TouchEventNodesProvider implements
        PreviewLayoutListener,
        MTCameraLayout.CameraLayoutCallback {
    /**
     * Queue whose node list and node registry every dispatch reads; it is assigned only in
     * bindActionQueue and is null before that.
     */
    public ActionQueue controller;

    /**
     * Holds no state at construction; the queue arrives later through bindActionQueue and the
     * layout through bindCameraLayout.
     */
    public TouchEventNodesProvider() {
    }

    @Override
    public void onCoverViewHideBegin() {
        if (DebugLog.isEnabled()) {
            DebugLog.log("MTPreviewLayoutTouchEventNodesProvider", "onCoverViewHideBegin dispatch trigger");
        }

        // Choreographer exists from API 16, so on those devices the hide waits for the next frame
        // callback. Older devices go straight to runCoverHide. Either way, the actual dispatch is
        // then posted again through MainThread.
        if (Build.VERSION.SDK_INT >= 16) {
            // dispatch on the next frame
            Choreographer.getInstance().postFrameCallback(new Choreographer.FrameCallback() {
                // Choreographer.getInstance is per-thread, so this callback is tied to the calling
                // thread's Choreographer; frameTimeNanos is ignored and the callback is not
                // reposted, so it fires once per hide.
                @Override
                public void doFrame(long frameTimeNanos) {
                    if (DebugLog.isEnabled()) {
                        DebugLog.log("MTPreviewLayoutTouchEventNodesProvider", "onCoverViewHideBegin for next frame dispatch");
                    }
                    runCoverHide();
                }
            });
        } else {
            runCoverHide();
        }
    }

    /**
     * Public and final, so it can also be called directly, which skips the frame wait; the node
     * scan happens inside the posted Runnable, not at call time.
     */
    public final void runCoverHide() {
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                if (DebugLog.isEnabled()) {
                    DebugLog.log("MTPreviewLayoutTouchEventNodesProvider", "onCoverViewHideBegin dispatch exec");
                }
                // The node list is read when the Runnable runs, so nodes added or removed between
                // posting and execution are reflected in the scan.
                ArrayList<Node> actions = controller.getNodes();
                for (int index = 0; index < actions.size(); index++) {
                    if (actions.get(index) instanceof CoverNode) {
                        // start stays 0 when profiling is off; checking Profiler.isEnabled before
                        // and after means Clock.now and record cost nothing in that case.
                        long start = 0;
                        if (Profiler.isEnabled()) {
                            start = Clock.now();
                        }
                        ((CoverNode) actions.get(index)).hideCover();

                        if (Profiler.isEnabled()) {
                            Profiler.record(actions.get(index), "onCoverViewHideBegin", start);
                        }
                    }
                }
            }
        });
    }

    /**
     * Returns early only when e1 is null; e2 may still be null and is passed on unchanged. Being
     * void, no node can report consumption.
     */
    @Override
    public void onGestureEvent(MotionEvent e1, MotionEvent e2, boolean flag) {
        if (e1 == null) {
            return;
        }
        ArrayList<Node> actions = controller.getNodes();
        for (int index = 0; index < actions.size(); index++) {
            if (actions.get(index) instanceof GestureNode) {
                ((GestureNode) actions.get(index)).onGestureEvent(e1, e2, flag);
            }
        }
    }

    /**
     * e is forwarded without a null check. Results are OR-ed, so one consuming node makes the
     * whole call return true; with no GestureNode the result is false.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        boolean ret = false;
        ArrayList<Node> actions = controller.getNodes();
        for (int index = 0; index < actions.size(); index++) {
            if (actions.get(index) instanceof GestureNode) {
                // |= does not short-circuit: with nodes returning false, true, false, all three
                // are still called and the result is true.
                ret |= ((GestureNode) actions.get(index)).onDown(e);
            }
        }
        return ret;
    }

    /**
     * A null event skips every node; otherwise each GestureNode gets the same event in list order.
     */
    @Override
    public void onShowPress(MotionEvent e) {
        if (e == null) {
            return;
        }
        ArrayList<Node> actions = controller.getNodes();
        for (int index = 0; index < actions.size(); index++) {
            if (actions.get(index) instanceof GestureNode) {
                ((GestureNode) actions.get(index)).onShowPress(e);
            }
        }

    }

    /**
     * A null event returns false without asking any node; otherwise the result is true if any
     * GestureNode consumed the press.
     */
    @Override
    public boolean onLongPress(MotionEvent e) {
        if (e == null) {
            return false;
        }
        boolean isConsume = false;

        ArrayList<Node> actions = controller.getNodes();
        for (int index = 0; index < actions.size(); index++) {
            if (actions.get(index) instanceof GestureNode) {
                isConsume |= ((GestureNode) actions.get(index)).onLongPress(e);
            }
        }
        return isConsume;
    }

    /**
     * Mirrors onLongPress: null means false, otherwise the OR of every GestureNode's answer to the
     * release.
     */
    @Override
    public boolean onLongPressUp(MotionEvent e) {
        if (e == null) {
            return false;
        }
        boolean isConsume = false;
        ArrayList<Node> actions = controller.getNodes();
        for (int index = 0; index < actions.size(); index++) {
            if (actions.get(index) instanceof GestureNode) {
                isConsume |= ((GestureNode) actions.get(index)).onLongPressUp(e);
            }
        }
        return isConsume;
    }

    /**
     * Only e1 is checked for null; e2 is passed through as given.
     */
    @Override
    public boolean onTap(MotionEvent e1, MotionEvent e2) {
        if (e1 == null) {
            return false;
        }
        boolean isConsume = false;
        ArrayList<Node> actions = controller.getNodes();
        for (int index = 0; index < actions.size(); index++) {
            if (actions.get(index) instanceof GestureNode) {
                isConsume |= ((GestureNode) actions.get(index)).onTap(e1, e2);
            }
        }
        return isConsume;
    }

    /**
     * No null checks here; all three events reach each GestureNode and the results are OR-ed.
     */
    @Override
    public boolean onDoubleTap(MotionEvent e, MotionEvent e1, MotionEvent e2) {
        boolean isConsume = false;
        ArrayList<Node> actions = controller.getNodes();
        for (int index = 0; index < actions.size(); index++) {
            if (actions.get(index) instanceof GestureNode) {
                isConsume |= ((GestureNode) actions.get(index)).onDoubleTap(e, e1, e2);
            }
        }
        return isConsume;
    }

    /**
     * Null e1 returns false before any node sees the scroll; the distances go to every node
     * unchanged.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (e1 == null) {
            return false;
        }
        boolean isConsume = false;
        ArrayList<Node> actions = controller.getNodes();
        for (int index = 0; index < actions.size(); index++) {
            if (actions.get(index) instanceof GestureNode) {
                isConsume |= ((GestureNode) actions.get(index)).onScroll(e1, e2, distanceX, distanceY);
            }
        }
        return isConsume;
    }

    /**
     * Same scheme as onScroll, but calls the nodes' onMajorScroll.
     */
    @Override
    public boolean onMajorScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (e1 == null) {
            return false;
        }
        boolean isConsume = false;
        ArrayList<Node> actions = controller.getNodes();
        for (int index = 0; index < actions.size(); index++) {
            if (actions.get(index) instanceof GestureNode) {
                isConsume |= ((GestureNode) actions.get(index)).onMajorScroll(e1, e2, distanceX, distanceY);
            }
        }
        return isConsume;
    }

    /**
     * Null e1 returns false; velocities go to each GestureNode unchanged and the answers are
     * OR-ed.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (e1 == null) {
            return false;
        }
        boolean isConsume = false;
        ArrayList<Node> actions = controller.getNodes();
        for (int index = 0; index < actions.size(); index++) {
            if (actions.get(index) instanceof GestureNode) {
                isConsume |= ((GestureNode) actions.get(index)).onFling(e1, e2, velocityX, velocityY);
            }
        }
        return isConsume;
    }

    /**
     * Raw touch events are forwarded without a null check; the return is true if any GestureNode
     * consumed the event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean isConsume = false;
        ArrayList<Node> actions = controller.getNodes();
        for (int index = 0; index < actions.size(); index++) {
            if (actions.get(index) instanceof GestureNode) {
                isConsume |= ((GestureNode) actions.get(index)).onTouchEvent(event);
            }
        }
        return isConsume;
    }

    /**
     * The last touch point and the event are passed to each GestureNode as given; nothing is
     * returned.
     */
    @Override
    public void onCancel(PointF mLastTouchPoint, MotionEvent event) {
        ArrayList<Node> actions = controller.getNodes();
        for (int index = 0; index < actions.size(); index++) {
            if (actions.get(index) instanceof GestureNode) {
                ((GestureNode) actions.get(index)).onCancel(mLastTouchPoint, event);
            }
        }
    }

    /**
     * Reads the scale factor once, so every GestureNode gets the same float. Always returns true,
     * even with no GestureNode and whatever the nodes do.
     */
    @Override
    public boolean onPinch(MTGestureDetector detector) {
        float scaleFactor = detector.getScaleFactor();
        ArrayList<Node> actions = controller.getNodes();
        for (int index = 0; index < actions.size(); index++) {
            if (actions.get(index) instanceof GestureNode) {
                ((GestureNode) actions.get(index)).onPinchScale(scaleFactor);
            }
        }
        return true;
    }

    /**
     * The detector itself is not passed on; nodes only learn that a pinch started. Returns false
     * when no GestureNode consumes it or none exists.
     */
    @Override
    public boolean onPinchBegin(MTGestureDetector detector) {
        boolean isConsume = false;
        ArrayList<Node> actions = controller.getNodes();
        for (int index = 0; index < actions.size(); index++) {
            if (actions.get(index) instanceof GestureNode) {
                isConsume |= ((GestureNode) actions.get(index)).onPinchStart();
            }
        }
        return isConsume;
    }

    /**
     * Notifies every GestureNode that the pinch stopped; the detector is unused.
     */
    @Override
    public void onPinchEnd(MTGestureDetector detector) {
        ArrayList<Node> actions = controller.getNodes();
        for (int index = 0; index < actions.size(); index++) {
            if (actions.get(index) instanceof GestureNode) {
                ((GestureNode) actions.get(index)).onPinchStop();
            }
        }
    }

    /**
     * Directional fling: null e1 returns false, otherwise the OR of every GestureNode's answer.
     */
    @Override
    public boolean onFlingFromRightToLeft(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (e1 == null) {
            return false;
        }
        boolean isConsume = false;
        ArrayList<Node> actions = controller.getNodes();
        for (int index = 0; index < actions.size(); index++) {
            if (actions.get(index) instanceof GestureNode) {
                isConsume |= ((GestureNode) actions.get(index)).onFlingFromRightToLeft(e1, e2, velocityX, velocityY);
            }
        }
        return isConsume;
    }

    /**
     * Same null guard and OR scheme as the other directional flings.
     */
    @Override
    public boolean onFlingFromLeftToRight(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (e1 == null) {
            return false;
        }
        boolean isConsume = false;
        ArrayList<Node> actions = controller.getNodes();
        for (int index = 0; index < actions.size(); index++) {
            if (actions.get(index) instanceof GestureNode) {
                isConsume |= ((GestureNode) actions.get(index)).onFlingFromLeftToRight(e1, e2, velocityX, velocityY);
            }
        }
        return isConsume;
    }

    /**
     * Same null guard and OR scheme as the other directional flings.
     */
    @Override
    public boolean onFlingFromTopToBottom(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (e1 == null) {
            return false;
        }
        boolean isConsume = false;
        ArrayList<Node> actions = controller.getNodes();
        for (int index = 0; index < actions.size(); index++) {
            if (actions.get(index) instanceof GestureNode) {
                isConsume |= ((GestureNode) actions.get(index)).onFlingFromTopToBottom(e1, e2, velocityX, velocityY);
            }
        }
        return isConsume;
    }

    /**
     * Same null guard and OR scheme as the other directional flings.
     */
    @Override
    public boolean onFlingFromBottomToTop(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (e1 == null) {
            return false;
        }
        boolean isConsume = false;
        ArrayList<Node> actions = controller.getNodes();
        for (int index = 0; index < actions.size(); index++) {
            if (actions.get(index) instanceof GestureNode) {
                isConsume |= ((GestureNode) actions.get(index)).onFlingFromBottomToTop(e1, e2, velocityX, velocityY);
            }
        }
        return isConsume;
    }

    /**
     * No null check; each GestureNode sees the event and the answers are OR-ed, false when none
     * consumes.
     */
    @Override
    public boolean onMajorFingerDown(MotionEvent event) {
        ArrayList<Node> actions = controller.getNodes();
        boolean isConsume = false;
        for (int index = 0; index < actions.size(); index++) {
            if (actions.get(index) instanceof GestureNode) {
                isConsume |= ((GestureNode) actions.get(index)).onMajorFingerDown(event);
            }
        }

        return isConsume;
    }

    /**
     * Same OR scheme as onMajorFingerDown, for the secondary finger.
     */
    @Override
    public boolean onMinorFingerDown(MotionEvent event) {
        ArrayList<Node> actions = controller.getNodes();
        boolean isConsume = false;
        for (int index = 0; index < actions.size(); index++) {
            if (actions.get(index) instanceof GestureNode) {
                isConsume |= ((GestureNode) actions.get(index)).onMinorFingerDown(event);
            }
        }

        return isConsume;
    }

    /**
     * Same OR scheme, called when the main finger lifts.
     */
    @Override
    public boolean onMajorFingerUp(MotionEvent event) {
        ArrayList<Node> actions = controller.getNodes();
        boolean isConsume = false;
        for (int index = 0; index < actions.size(); index++) {
            if (actions.get(index) instanceof GestureNode) {
                isConsume |= ((GestureNode) actions.get(index)).onMajorFingerUp(event);
            }
        }

        return isConsume;
    }

    /**
     * Same OR scheme, called when the secondary finger lifts.
     */
    @Override
    public boolean onMinorFingerUp(MotionEvent event) {
        ArrayList<Node> actions = controller.getNodes();
        boolean isConsume = false;
        for (int index = 0; index < actions.size(); index++) {
            if (actions.get(index) instanceof GestureNode) {
                isConsume |= ((GestureNode) actions.get(index)).onMinorFingerUp(event);
            }
        }

        return isConsume;
    }

    /**
     * A null layout is ignored; otherwise the layout's callbacks start arriving at this object, so
     * controller should already be bound.
     */
    @Override
    public void bindCameraLayout(MTCameraLayout layout) {
        if (layout == null) {
            return;
        }

        layout.setCameraLayoutCallback(this);
    }

    /**
     * Replaces any earlier queue; later dispatches read the new queue's nodes and registry.
     */
    @Override
    public void bindActionQueue(ActionQueue queue) {
        this.controller = queue;
    }

    /**
     * Layout changes go to the registry's previewLayoutListeners, not to getNodes; the size is
     * re-read on each pass because the list is not copied.
     */
    @Override
    public void onCameraLayoutChanged(MTCameraLayout layout, Rect firstRect, Rect secondRect) {
        List<PreviewLayoutListener> listeners = this.controller.getNodeRegistry().previewLayoutListeners;
        for (int index = 0; index < listeners.size(); index++) {
            listeners.get(index).onPreviewLayoutChanged(layout, firstRect, secondRect);
        }
    }

    /**
     * Only nodes that implement OrientationListener are notified, each timed separately under the
     * same "onActivityOrientationChanged" label when profiling is on.
     */
    @Override
    public void onActivityOrientationChanged(int orientation, int otherOrientation) {
        ArrayList<Node> actions = controller.getNodes();
        for (int index = 0; index < actions.size(); index++) {
            if (actions.get(index) instanceof OrientationListener) {
                long start = 0;
                if (Profiler.isEnabled()) {
                    start = Clock.now();
                }

                ((OrientationListener) actions.get(index)).onActivityOrientationChanged(orientation, otherOrientation);
                if (Profiler.isEnabled()) {
                    Profiler.record(actions.get(index), "onActivityOrientationChanged", start);
                }
            }
        }
    }

    /**
     * As a PreviewLayoutListener the provider does nothing here; the forwarding to listeners
     * happens in onCameraLayoutChanged.
     */
    @Override
    public void onPreviewLayoutChanged(MTCameraLayout layout, Rect firstRect, Rect secondRect) {
    }

    /**
     * The flag goes only to OrientationNode instances, in list order, each timed separately when
     * profiling is enabled.
     */
    @Override
    public void onStateChanged(boolean state) {
        ArrayList<Node> actions = controller.getNodes();
        for (int index = 0; index < actions.size(); index++) {
            if (actions.get(index) instanceof OrientationNode) {
                long start = 0;
                if (Profiler.isEnabled()) {
                    start = Clock.now();
                }

                ((OrientationNode) actions.get(index)).onStateChanged(state);
                if (Profiler.isEnabled()) {
                    Profiler.record(actions.get(index), "onStateChanged", start);
                }
            }
        }
    }
}
