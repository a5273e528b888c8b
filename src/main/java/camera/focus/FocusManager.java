/*
 * Coordinates auto focus, metering and AE/AF locking for a camera preview, driven by taps, long
 * presses and a center focus after the first frame. Lifecycle and camera callbacks record the
 * host, focus view, camera and settings, and gestures or the center path all end in
 * autoFocusWithPriority. That method gates requests on priority and focusLocked, stores the focus
 * rectangle and a normalized focus point, then hands the request to the camera. Focus results come
 * back through the AutoFocusListener methods and are posted to a main-looper handler that notifies
 * the FocusViewCallback. The inner AeAfLocker holds the lock flags and an optional pending task
 * that is flushed once a focus attempt ends.
 */
package camera.focus;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;

import androidx.annotation.IdRes;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvozo.library.media.camera.MTCamera;
import com.renvozo.library.media.camera.MTCameraLayout;

import camera.FeatureHost;
import camera.command.FocusCommand;
import camera.command.WbCommand;
import camera.state.CameraSettings;
import camera.state.CameraStage;
import camera.node.CameraAction;
import camera.node.listener.AutoFocusListener;
import camera.node.listener.CameraCallback;
import camera.node.listener.CameraStateListener;
import camera.node.listener.GestureListener;
import camera.node.listener.GestureNode;
import camera.node.listener.LifecycleListener;
import camera.node.listener.PreviewLayoutListener;
import camera.node.listener.PreviewListener;
import camera.node.listener.ViewportListener;
import f.i.h.m.f.u.ActionQueue;
import kit.media.camera.sdk.core.util.DebugLog;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Plays many listener roles at once, but most gesture and lifecycle hooks are empty; the working
 * paths are tap, long press, camera open and close, stage change, preview-area change and the
 * focus result callbacks.
 */
public class FocusManager implements GestureNode, PreviewListener, ViewportListener, AutoFocusListener, CameraStateListener, CameraCallback, Handler.Callback, LifecycleListener, PreviewLayoutListener, GestureListener {
    /**
     * Copied from Builder.longPressLock; when false, onLongPress returns false before any AE/AF
     * lock is tried.
     */
    public final boolean longPressLockEnabled;
    /**
     * Copied from Builder.unlockOnIdle; chooses whether the AE/AF lock is cancelled in
     * afterCameraClose (true) or in beforeCameraClose (false), so exactly one of the two runs it.
     */
    public final boolean unlockAfterFocus;
    public CameraSettings cameraSettings;
    public MTCamera camera;
    /**
     * One locker per manager; its methods synchronize on the locker itself, not on the
     * FocusManager monitor used by the focus methods.
     */
    public final AeAfLocker aeAfLocker = new AeAfLocker();
    @IdRes
    public int focusViewId;
    /**
     * Looked up through the host by focusViewId in onCreate, and again in onCameraLayoutCreated
     * only if that first lookup gave null; every UI callback checks it for null.
     */
    public FocusViewCallback focusView;
    /**
     * Set by each accepted focus request; the start, success and failed callbacks notify the view
     * only while it is true.
     */
    public boolean showFocusView;
    /**
     * Set only when a start callback actually reached the view, so a cancel can still reach the
     * view after showFocusView has been turned off.
     */
    public boolean focusInProgress;
    public boolean focusSucceeded;
    public MTCameraLayout cameraLayout;
    /**
     * Degrees used by updateFocusPoint to rotate the normalized focus point; updated by
     * onDisplayOrientationChanged.
     */
    public int displayOrientation;

    public ActionQueue actionQueue;
    public FeatureHost featureHost;
    /**
     * Checked only in autoFocusWithPriority; when false, every focus request is refused with
     * false.
     */
    public boolean enabled = true;

    /**
     * Centers a viewWidth by viewHeight box on the touch point, with no clamping to the preview.
     * With viewWidth 200, viewHeight 100 and a tap at (500, 300), the rectangle becomes (400, 250,
     * 600, 350).
     */
    public final void updateFocusRect(int x, int y) {
        int halfWidth = viewWidth / 2;
        int halfHeight = viewHeight / 2;
        focusRect.left = x - halfWidth;
        focusRect.top = y - halfHeight;
        focusRect.right = x + halfWidth;
        focusRect.bottom = y + halfHeight;
    }

    /**
     * Marks focus as locked and reschedules the single unlock message, so a later call restarts
     * the countdown instead of adding a second timer.
     */
    public final synchronized void lockFocus(long delay) {
        if (DebugLog.isEnabled()) {
            DebugLog.debug("MTCameraFocusManager", "Lock focus: " + delay);
        }
        focusLocked.set(true);
        handler.removeMessages(MSG_UNLOCK_FOCUS);
        handler.sendEmptyMessageDelayed(MSG_UNLOCK_FOCUS, delay);
    }

    /**
     * Clears the lock flag only if it is set; called both by the delayed handler message and at
     * the start of each accepted focus request.
     */
    public final synchronized void unlockFocus() {
        if (focusLocked.get()) {
            if (DebugLog.isEnabled()) {
                DebugLog.debug("MTCameraFocusManager", "Unlock focus.");
            }
            focusLocked.set(false);
        }
    }

    /**
     * 当前对焦请求的优先级
     */
    public int focusPriority = 0;
    /**
     * 焦点区域值
     */
    public final Rect meteringArea = new Rect();
    /**
     * 预览View可显示的区域
     */
    public final Rect previewRect = new Rect();
    /**
     * 对焦区域的大小[0, previewSize]
     */
    public final Rect focusRect = new Rect();
    /**
     * Center-focus mode; "NONE" makes tryFocusCenterOnFirstFrame return false, and the other
     * values choose focus and metering areas in focusAtCenter.
     */
    @NonNull
    public String focusAction = "NONE";
    /**
     * While true, requests with a lower priority than focusPriority are refused; a touch at
     * priority 4 thereby blocks the center focus at priority 1 until the unlock message fires.
     */
    public final AtomicBoolean focusLocked = new AtomicBoolean(false);
    /**
     * Size of the focus rectangle drawn around a point, and also the width and height passed to
     * the camera with each request.
     */
    public int viewWidth;
    public int viewHeight;
    /**
     * Taken from Builder.showFocusViewEnabled and passed as the showFocusView argument for center
     * focus only.
     */
    public boolean focusAreaEnabled = true;
    /**
     * When false, tryFocusCenterOnFirstFrame does nothing; onCameraStageChanged turns it back on
     * if it was off while AE/AF was locked.
     */
    public boolean focusCenterEnabled = true;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    /**
     * Tap mode: "NONE" turns tap focus off, "FOCUS_ONLY" and "METERING_ONLY" set one area, and
     * "FOCUS_AND_METERING" sets both.
     */
    @NonNull
    public String touchAction = "FOCUS_AND_METERING";
    /**
     * Taken from Builder.meteringModeEnabled; used as the showFocusView argument for tap and
     * long-press focus, not to gate metering.
     */
    public boolean meteringEnabled = true;
    public boolean touchEnabled = true;

    /**
     * When false, a tap made while AE/AF is locked is ignored, so the lock survives taps.
     */
    public boolean lockOnTouchEnabled = true;
    /**
     * Milliseconds focusLocked stays set after an accepted tap focus; it comes from
     * Builder.focusLockTimeout, 3000 by default.
     */
    public long focusLockDelay = 3000L;

    /**
     * Focuses at the middle of previewRect at priority 1, the lowest used here, so it yields to
     * any tap lock still in force.
     */
    @MainThread
    public void focusAtCenter() {
        int centerX = previewRect.centerX();
        int centerY = previewRect.centerY();

        boolean focusArea = "FOCUS_ONLY".equals(focusAction)
                || "FOCUS_AND_METERING".equals(focusAction);
        boolean meteringArea = "METERING_ONLY".equals(focusAction)
                || "FOCUS_AND_METERING".equals(focusAction);

        // autoFocus2 fills in touchAf 3; a false return, from a refused request, only skips the
        // log line.
        if (autoFocus2(1, centerX, centerY, viewWidth, viewHeight,
                focusArea, meteringArea, focusAreaEnabled)) {
            if (DebugLog.isEnabled()) {
                DebugLog.debug("MTCameraFocusManager", "Try to focus on preview ready.");
            }
        }
    }

    @Override
    public void onFocusModeChanged(String focusMode) {

    }

    /**
     * Focus-view lookup is repeated here in case it failed in onCreate; a view already found is
     * kept.
     */
    @Override
    public void onCameraLayoutCreated(MTCameraLayout cameraLayout) {
        this.cameraLayout = cameraLayout;
        if (this.focusView == null) {
            if (featureHost != null) {
                focusView = featureHost.findView(focusViewId);
            }
        }
    }

    @Override
    public boolean needsFrameProcessing() {
        return false;
    }

    @Override
    public void afterStopPreview() {

    }

    @Override
    public void beforeCapture() {

    }

    /**
     * Posted to the main looper so the view is touched on the UI thread whatever thread the camera
     * reports from.
     */
    @Override
    public void onAeAfAutoLockStateChanged(final boolean isLocked) {

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (focusView != null) {
                    if (DebugLog.isEnabled()) {
                        DebugLog.debug("MTCameraFocusManager", "Callback FocusView.onAeAfAutoLockStateChanged:" + isLocked);
                    }
                    focusView.onAeAfLockChanged(isLocked);
                }
            }
        });

    }

    @Override
    public void afterStartPreview() {

    }

    @Override
    public void onCameraOpening() {

    }

    @Override
    public void onCameraDisconnected() {

    }

    @Override
    public void beforeStartPreview() {

    }

    @Override
    public void beforeStopPreview() {

    }

    @Override
    public void onCameraError(int errorCode) {

    }

    @Override
    public void onStart(FeatureHost host) {

    }

    @Override
    public void onStop(FeatureHost host) {
    }

    /**
     * Drops a pending unlock message so it cannot reach the handler after the host is destroyed.
     */
    @Override
    public void onDestroy(FeatureHost host) {
        handler.removeMessages(MSG_UNLOCK_FOCUS);
    }

    @Override
    public void onAspectRatioChanged(float ratio) {

    }

    @Override
    public void onCameraLayoutChanged(MTCameraLayout cameraLayout, Rect previewRect, Rect surfaceRect) {

    }

    @Override
    public void onPause(FeatureHost host) {

    }

    @Override
    public void onActionChanged(String action) {

    }

    @Override
    public void onResume(FeatureHost host) {

    }

    /**
     * Queues a FocusCommand after the camera opens unless a WbCommand is already queued; the loop
     * scans every entry, and any one WbCommand is enough to skip it.
     */
    @Override
    public void afterCameraOpen(@Nullable MTCamera camera, long duration) {
        ArrayList<CameraAction> commands = getActionQueue().getActions();
        boolean hasWbCommand = false;
        for (int i = 0; i < commands.size(); i++) {
            if (commands.get(i) instanceof WbCommand) {
                hasWbCommand = true;
            }
        }
        if (!hasWbCommand) {
            getActionQueue().addAction(new FocusCommand());
        }
    }

    /**
     * Returns true once a center focus has been scheduled, and false without scheduling when
     * focusAction is "NONE" or center focus is disabled.
     */
    public boolean tryFocusCenterOnFirstFrame() {
        if (DebugLog.isEnabled()) {
            DebugLog.debug("MTCameraFocusManager", "tryFocusCenterOnFirstFrame:" + focusCenterEnabled + " , has action:" + !"NONE".equals(focusAction));
        }
        if ("NONE".equals(focusAction) || !focusCenterEnabled) {
            return false;
        }
        // The delay is 0 on most devices, in which case the post still defers focusAtCenter to a
        // later main-looper turn.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                focusAtCenter();
            }
        }, getDeviceFocusDelay());
        return true;
    }

    /**
     * Returns 300 ms for two specific board and manufacturer pairs read from Build, and 0 ms for
     * all others; the match ignores case.
     */
    public final int getDeviceFocusDelay() {
        // 部分机型需要在首帧后延迟一段时间再对焦
        if (("msm8994".equalsIgnoreCase(Build.BOARD)
                && "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) ||
                ("msm8916".equalsIgnoreCase(Build.BOARD)
                        && "motorola".equalsIgnoreCase(Build.MANUFACTURER))) {
            return 300;
        }
        return 0;
    }

    @Override
    public void onCreate(@NonNull FeatureHost host, Bundle savedInstanceState) {
        this.featureHost = host;
        focusView = host.findView(focusViewId);
    }

    @Override
    public void onViewCreated(FeatureHost host, Bundle savedInstanceState) {

    }

    @Override
    public void onSaveInstanceState(FeatureHost host, Bundle outState) {

    }

    /**
     * Shortcut that fixes touchAf at 3; touch paths call autoFocusWithPriority directly with 1 or
     * 2 instead.
     */
    public synchronized boolean autoFocus2(final int priority,
                                           int x,
                                           int y,
                                           int width,
                                           int height,
                                           boolean focusArea,
                                           boolean meteringArea,
                                           boolean showFocusView) {
        return autoFocusWithPriority(priority, x, y, width, height, focusArea, meteringArea, showFocusView, 3);
    }

    /**
     * Returns true only when the request is passed to the camera. Refusal happens when settings
     * are missing, the manager is disabled, camera.k4() is false, or the priority is below the
     * current one while focus is locked. A request of equal or higher priority replaces the old
     * one: priority 4 passes after a 4, but 1 fails after a 4 while locked.
     */
    public synchronized boolean autoFocusWithPriority(final int priority,
                                                      int x,
                                                      int y,
                                                      int width,
                                                      int height,
                                                      boolean focusArea,
                                                      boolean meteringArea,
                                                      boolean showFocusView,
                                                      int touchAf) {
        MTCamera camera = this.camera;
        if (cameraSettings == null || !enabled) {
            return false;
        }
        if (!camera.k4()) {
            return false;
        }
        if (priority < focusPriority && focusLocked.get()) {
            return false;
        }

        if (DebugLog.isEnabled()) {
            DebugLog.debug("MTCameraFocusManager", "autoFocus() called with: priority = [" + priority + "], " +
                    "viewX = [" + x + "], " +
                    "viewY = [" + y + "], " +
                    "width = [" + width + "], " +
                    "height = [" + height + "], " +
                    "setFocusArea = [" + focusArea + "], " +
                    "setMeteringArea = [" + meteringArea + "], " +
                    "showFocusView = [" + showFocusView + "]");
        }
        // Clearing the lock before taking the new priority makes the accepted request the new
        // owner; the caller may lock again, as focusOnTouch does.
        unlockFocus();
        focusPriority = priority;

        // The rectangle moves only when the view is to be shown, so a hidden request leaves the
        // last drawn rectangle in place.
        if (showFocusView) {
            updateFocusRect(x, y);
        }
        this.showFocusView = showFocusView;
        // The focus point is refreshed on every accepted request, shown or not, while meteringArea
        // is passed unchanged as set by onPreviewAreaChanged.
        updateFocusPoint(x, y);

        camera.h2(x, y, this.meteringArea, width, height, focusArea, meteringArea, touchAf);
        System.currentTimeMillis();
        return true;
    }

    /**
     * Maps a view point into 0..1 preview coordinates, then rotates it by displayOrientation about
     * the center. With previewRect (0, 0, 1000, 2000) and a tap at (250, 500), the point is (0.25,
     * 0.25), and a 90 degree rotation gives (0.75, 0.25).
     */
    public final void updateFocusPoint(int x, int y) {
        // Subtracting the preview's left and top keeps letterbox margins out of the ratio; an
        // empty previewRect gives a zero divisor.
        final float[] points = {(x - previewRect.left) / (float) previewRect.width(), (y - previewRect.top) / (float) previewRect.height()};
        int rotation = displayOrientation;
        Matrix matrix = new Matrix();
        matrix.setRotate(rotation, 0.5f, 0.5f);
        matrix.mapPoints(points);
        focusPoint.set(points[0], points[1]);
    }

    @Override
    public void onDisplayOrientationChanged(int orientation) {
        displayOrientation = orientation;
    }

    /**
     * Flushing before the UI post lets a long-press lock proceed as soon as focus settles; the
     * focus flag and the view update follow on the main looper.
     */
    @Override
    public void onAutoFocusSuccess(@NonNull MTCamera camera) {
        aeAfLocker.flushPendingUnlock();
        handler.post(new Runnable() {
            @Override
            public void run() {
                focusSucceeded = true;
                if (focusView != null && showFocusView) {
                    if (DebugLog.isEnabled()) {
                        DebugLog.debug("MTCameraFocusManager", "Callback FocusView.onAutoFocusSuccess()");
                    }
                    focusView.onAutoFocusSuccess(focusRect);
                }
            }
        });
    }

    @Override
    public void onAutoFocusFailed(@NonNull MTCamera camera) {
        aeAfLocker.flushPendingUnlock();
        handler.post(new Runnable() {
            @Override
            public void run() {
                focusSucceeded = false;
                if (focusView != null && showFocusView) {
                    if (DebugLog.isEnabled()) {
                        DebugLog.debug("MTCameraFocusManager", "Callback FocusView.onAutoFocusFailed()");
                    }
                    focusView.onAutoFocusFailed(focusRect);
                }
            }
        });
    }

    /**
     * focusInProgress is set only when the view is actually notified, so a hidden start never
     * marks focus as in progress.
     */
    @Override
    public void onAutoFocusStart(@NonNull MTCamera camera, final int type) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (focusView != null && showFocusView) {
                    if (DebugLog.isEnabled()) {
                        DebugLog.debug("MTCameraFocusManager", "Callback FocusView.onAutoFocusStart()");
                    }
                    focusInProgress = true;
                    focusView.onAutoFocusStart(focusRect, type);
                }
            }
        });
    }

    /**
     * Unlike success and failure, a cancel also reaches the view when a start was shown earlier,
     * even if showFocusView is now false.
     */
    @Override
    public void onAutoFocusCanceled(@NonNull MTCamera camera) {
        aeAfLocker.flushPendingUnlock();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Clearing the flag here keeps a second cancel from notifying the view again
                // unless showFocusView is still true.
                if (focusView != null && (showFocusView || focusInProgress)) {
                    focusInProgress = false;
                    if (DebugLog.isEnabled()) {
                        DebugLog.debug("MTCameraFocusManager", "Callback FocusView.onAutoFocusCanceled()");
                    }
                    focusView.onAutoFocusCanceled();
                }
            }
        });
    }

    @Override
    public void setActionQueue(ActionQueue actionQueue) {
        this.actionQueue = actionQueue;
    }

    public ActionQueue getActionQueue() {
        return actionQueue;
    }

    /**
     * Stores the camera and settings that every focus and lock path checks; until this runs,
     * autoFocusWithPriority refuses on the null settings.
     */
    @Override
    public void onCameraOpenSuccess(@NonNull MTCamera camera, @NonNull CameraSettings cameraSettings) {
        this.camera = camera;
        this.cameraSettings = cameraSettings;
        camera.i4();
    }

    @Override
    public void onCameraStageEntered(@NonNull CameraStage stage) {

    }

    /**
     * Any stage change drops the AE/AF lock without the camera state check. Center focus is
     * re-enabled first when it was off during a lock, so center focus works again after the
     * change.
     */
    @Override
    public void onCameraStageChanged(@NonNull CameraStage from, @NonNull CameraStage to) {
        if (!isFocusCenterEnabled() && aeAfLocker.aeAfLocked) {
            setFocusCenterEnabled(true);
        }
        aeAfLocker.cancelAeAfLock(false);
    }

    /**
     * Cancels only in the mode where unlockAfterFocus is false; afterCameraClose covers the other
     * mode.
     */
    @Override
    public void beforeCameraClose() {
        if (!unlockAfterFocus) {
            aeAfLocker.cancelAeAfLock(false);
        }
    }

    @Override
    public void afterCameraClose() {
        if (unlockAfterFocus) {
            aeAfLocker.cancelAeAfLock(false);
        }
    }

    @Override
    public void afterCapture() {

    }

    public boolean isFocusCenterEnabled() {
        return focusCenterEnabled;
    }

    public void setFocusCenterEnabled(boolean focusCenterEnabled) {
        this.focusCenterEnabled = focusCenterEnabled;
    }

    public static class Builder {
        public int viewWidth;
        public int viewHeight;

        public Builder(int viewWidth, int viewHeight) {
            this.viewWidth = viewWidth;
            this.viewHeight = viewHeight;
        }

        @IdRes
        public int focusViewIdValue;
        @NonNull
        public String focusModeAction = "NONE";

        public boolean showFocusViewEnabled = true;
        @NonNull
        public String secondaryAction = "NONE";

        public boolean lockOnly = false;

        @NonNull
        public String meteringMode = "FOCUS_AND_METERING";
        public boolean meteringModeEnabled = true;

        public long focusLockTimeout = 3000L;
        public long idleDelay = 5000L;
        public boolean longPressLock = false;
        public boolean unlockOnIdle = true;

        public Builder setUnlockOnIdle(boolean unlockOnIdle) {
            this.unlockOnIdle = unlockOnIdle;
            return this;
        }

        public Builder setLongPressLock(boolean longPressLock) {
            this.longPressLock = longPressLock;
            return this;
        }

        public Builder setFocusViewId(@IdRes int focusViewId) {
            this.focusViewIdValue = focusViewId;
            return this;
        }

        public Builder setFocusModeAction(String focusModeAction, boolean showFocusView) {
            this.focusModeAction = focusModeAction;
            this.showFocusViewEnabled = showFocusView;
            return this;
        }

        /**
         * @param meteringMode        touch action, e.g. "FOCUS_AND_METERING" or "METERING_ONLY".
         * @param meteringModeEnabled whether touch focus shows the focus view
         * @return {@link Builder}
         */
        public Builder setMeteringMode(@NonNull String meteringMode, boolean meteringModeEnabled) {
            this.meteringMode = meteringMode;
            this.meteringModeEnabled = meteringModeEnabled;
            return this;
        }

        /**
         * Each call returns a new manager that copies the builder's fields as they are at that
         * moment.
         */
        public FocusManager build() {
            return new FocusManager(this);
        }
    }


    /**
     * Copies builder settings into the manager; the two final flags can be set only here.
     */
    public FocusManager(FocusManager.Builder builder) {
        new Rect();
        this.focusViewId = builder.focusViewIdValue;
        this.viewWidth = builder.viewWidth;
        this.viewHeight = builder.viewHeight;
        this.focusAction = builder.focusModeAction;
        // Builder fields map across under different names: showFocusViewEnabled becomes
        // focusAreaEnabled and meteringModeEnabled becomes meteringEnabled.
        this.focusAreaEnabled = builder.showFocusViewEnabled;
        this.touchAction = builder.meteringMode;
        this.meteringEnabled = builder.meteringModeEnabled;
        this.focusLockDelay = builder.focusLockTimeout;
        longPressLockEnabled = builder.longPressLock;
        unlockAfterFocus = builder.unlockOnIdle;
    }

    /**
     * Only clicks act: a click first cancels any AE/AF lock, which requires the camera check, then
     * focuses at the touch point with touchAf 1.
     */
    @Override
    public void onTouchFinished(MotionEvent event, MotionEvent raw, boolean isClick) {
        if (isClick) {
            // With lockOnTouchEnabled false, a locked AE/AF state blocks tap focus entirely,
            // including the cancel.
            if (aeAfLocker.aeAfLocked && !lockOnTouchEnabled) {
                return;
            }
            aeAfLocker.cancelAeAfLock(true);
            focusOnTouchDefault(event);
        }
    }

    @Override
    public boolean onDown(MotionEvent event) {
        return false;
    }

    @Override
    public void onCancel(PointF raw, MotionEvent event) {

    }

    /**
     * The two flags let a caller update just one rectangle; previewRect takes the previewSize
     * argument, so focus points are measured against it.
     */
    @Override
    public void onPreviewAreaChanged(RectF previewArea, boolean previewAreaChanged, Rect previewSize, boolean meteringAreaChanged, Rect meteringArea) {
        if (previewAreaChanged) {
            previewRect.set(previewSize);
        }
        if (meteringAreaChanged) {
            this.meteringArea.set(meteringArea);
        }
    }

    @Override
    public void onShowPress(MotionEvent event) {

    }

    /**
     * Returns true only if the press hits the layout per V0, touch is enabled, camera.k4() holds,
     * long-press lock is enabled and the locker accepts the lock. Any existing lock is cancelled
     * first, so each long press starts a fresh lock.
     */
    @Override
    public boolean onLongPress(MotionEvent event) {
        if (null == cameraLayout || !cameraLayout.V0((int) event.getX(), (int) event.getY())) {
            DebugLog.error("MTCameraFocusManager", "onLongPress: camera layout is null");
            return false;
        }
        if (!touchEnabled || this.camera == null || !this.camera.k4()) {
            return false;
        }
        if (!longPressLockEnabled) {
            return false;
        }
        aeAfLocker.cancelAeAfLock(true);
        return aeAfLocker.lockAeAfOnLongPress(event);
    }

    @Override
    public boolean onMajorFingerDown(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onMajorFingerUp(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onMinorFingerDown(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onMinorFingerUp(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onMajorScroll(MotionEvent event, MotionEvent raw, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public boolean onLongPressUp(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onFlingFromLeftToRight(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onFlingFromRightToLeft(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onFlingFromTopToBottom(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onFlingFromBottomToTop(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onTap(MotionEvent e, MotionEvent raw) {
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e, MotionEvent raw, MotionEvent secondRaw) {
        return false;
    }

    /**
     * 设置Ae Af的锁定与恢复行为，传入false恢复AE/AF
     *
     * @param enable 是否锁定AE/AF
     */
    public void setAeAfLock(boolean enable) {
        if (DebugLog.isEnabled()) {
            DebugLog.debug("MTCameraFocusManager", "set lock ae af:" + enable);
        }
        // true goes through requestAeAfLock, which ignores repeated requests; false cancels with
        // the camera state check.
        if (enable) {
            aeAfLocker.requestAeAfLock();
        } else {
            aeAfLocker.cancelAeAfLock(true);
        }
    }


    @Override
    public void onFirstFrameAvailable() {

    }

    public final PointF focusPoint = new PointF(0.0f, 0.0f);
    /**
     * Handler message id for the delayed unlock; lockFocus and onDestroy remove it by this id.
     */
    private static final int MSG_UNLOCK_FOCUS = 23424;

    /**
     * Returning false reports the message as not consumed; it shares the FocusManager monitor with
     * lockFocus, so an unlock cannot interleave with a focus request.
     */
    @Override
    public synchronized boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_UNLOCK_FOCUS:
                unlockFocus();
                break;
        }
        return false;
    }

    /**
     * Uses the main looper and this object as callback, so unlock messages and every posted view
     * update run on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper(), this);

    public final void focusOnTouchDefault(MotionEvent event) {
        focusOnTouch(event, 1);
    }

    /**
     * touchAf tags the trigger: 1 for a tap, 2 for a long press. A request accepted at priority 4
     * is then locked for focusLockDelay, keeping the center focus at priority 1 from overriding
     * it.
     */
    public final void focusOnTouch(MotionEvent event, int touchAf) {
        if ("NONE".equals(touchAction) || !touchEnabled) {
            return;
        }
        final int focusX = (int) event.getX();
        final int focusY = (int) event.getY();
        // "FOCUS_AND_METERING" sets both flags; any other value outside the three named modes sets
        // neither but still sends a request.
        boolean setFocusArea = "FOCUS_ONLY".equals(touchAction)
                || "FOCUS_AND_METERING".equals(touchAction);
        boolean setMeteringArea = "METERING_ONLY".equals(touchAction)
                || "FOCUS_AND_METERING".equals(touchAction);
        if (DebugLog.isEnabled()) {
            DebugLog.debug("MTCameraFocusManager", "Try to focus on touch.");
        }
        if (autoFocusWithPriority(4, focusX, focusY, viewWidth, viewHeight,
                setFocusArea, setMeteringArea, meteringEnabled, touchAf)) {
            lockFocus(focusLockDelay);
        }
    }

    /**
     * Tracks the AE/AF lock: aeAfLocked is set by a long press, aeAfLockRequested by an explicit
     * request, and both are cleared together only when unlocking succeeds.
     */
    public class AeAfLocker {
        public volatile boolean aeAfLocked = false;
        /**
         * Built by a long press and consumed by flushPendingUnlock when focus succeeds, fails or
         * is cancelled; postedUnlock keeps the same task after it is handed to the handler so
         * cancelAeAfLock can remove it.
         */
        public UnlockTask pendingUnlock;
        private UnlockTask postedUnlock;
        public volatile boolean aeAfLockRequested = false;

        /**
         * Run by UnlockTask; it calls unlockAeAf(true), which passes true to camera.f2 and
         * camera.w.
         */
        public final synchronized void lockAeAfNow() {
            if (DebugLog.isEnabled()) {
                DebugLog.debug("MTCameraFocusManager", "do pending action,call ae af lock");
            }
            AeAfLocker aeAfLocker = FocusManager.this.aeAfLocker;
            aeAfLocker.unlockAeAf(true);
        }

        /**
         * Returns true if a lock is already requested or held, without calling the camera again.
         * Otherwise the flag is set only when lockAeAf reaches the camera, so an unsupported lock
         * returns false and leaves the state untouched.
         */
        public synchronized boolean requestAeAfLock() {
            if (aeAfLockRequested || aeAfLocked) {
                if (DebugLog.isEnabled()) {
                    DebugLog.debug("MTCameraFocusManager", "call ae af lock ignore, is locked");
                }
                return true;
            }
            if (DebugLog.isEnabled()) {
                DebugLog.debug("MTCameraFocusManager", "call ae af lock");
            }
            if (aeAfLocker.lockAeAf(true)) {
                aeAfLockRequested = true;
                return true;
            }
            return false;
        }

        /**
         * Focuses at the press with touchAf 2 and calls camera.f2(true), then leaves a pending
         * task for when focus completes. Returns false without state changes if there is no
         * camera, camera.k4() is false, or settings are missing.
         */
        public synchronized boolean lockAeAfOnLongPress(MotionEvent event) {
            MTCamera camera = FocusManager.this.camera;
            if (camera == null || !camera.k4()) {
                return false;
            }
            CameraSettings cameraSettings = FocusManager.this.cameraSettings;
            if (cameraSettings == null) {
                return false;
            }
            focusOnTouch(event, 2);
            camera.f2(true);
            // The task's flag is the inverse of isAeAfLockImmediate: an immediate setting makes it
            // run as soon as focus ends, otherwise it is delayed 500 ms.
            pendingUnlock = new UnlockTask(!cameraSettings.isAeAfLockImmediate());
            aeAfLocked = true;
            return true;
        }

        /**
         * Does nothing without a pending task. Otherwise it either posts the task 500 ms later,
         * remembered in postedUnlock, or runs it now on the calling thread; either way the pending
         * slot is emptied, so each task is flushed once.
         */
        public synchronized void flushPendingUnlock() {
            if (pendingUnlock == null) {
                return;
            }
            if (pendingUnlock.lockAeAf) {
                if (DebugLog.isEnabled()) {
                    DebugLog.debug("MTCameraFocusManager", "delay call lock ae af");
                }
                postedUnlock = pendingUnlock;
                handler.postDelayed(pendingUnlock, 500);
            } else {
                pendingUnlock.run();
            }
            pendingUnlock = null;
        }

        /**
         * Returns early when nothing is locked or requested, then removes any pending or posted
         * task. The flags are cleared only when unlockAeAf succeeds, so without a camera, without
         * settings, or with the lock unsupported, the state stays locked. With checkStateAndCamera
         * true, a false camera.k4() also leaves it locked.
         */
        public synchronized void cancelAeAfLock(boolean checkStateAndCamera) {
            if (DebugLog.isEnabled()) {
                DebugLog.debug("MTCameraFocusManager", "should call unlock ae af:" + longPressLockEnabled + "&" + aeAfLocked);
            }
            if (!aeAfLocked && !aeAfLockRequested) {
                return;
            }
            if (pendingUnlock != null) {
                handler.removeCallbacks(pendingUnlock);
                pendingUnlock = null;
            }
            if (postedUnlock != null) {
                handler.removeCallbacks(postedUnlock);
                postedUnlock = null;
            }
            MTCamera camera = FocusManager.this.camera;
            if (camera == null) {
                return;
            }
            if (checkStateAndCamera && !camera.k4()) {
                return;
            }
            if (unlockAeAf(false)) {
                aeAfLocked = false;
                aeAfLockRequested = false;
            }
        }

        /**
         * Returns false without calling the camera when the camera or settings are missing or
         * AE/AF lock is unsupported; otherwise passes the flag to camera.m4 and returns true.
         */
        public final boolean lockAeAf(boolean lock) {
            MTCamera camera = FocusManager.this.camera;
            if (camera == null) {
                return false;
            }
            CameraSettings cameraSettings = FocusManager.this.cameraSettings;
            if (cameraSettings == null || !cameraSettings.isAeAfLockSupported()) {
                return false;
            }
            camera.m4(lock);
            return true;
        }

        /**
         * Makes the same camera and support checks as lockAeAf, then passes the one flag to both
         * camera.f2 and camera.w.
         */
        public final boolean unlockAeAf(boolean continuousPicture) {
            MTCamera camera = FocusManager.this.camera;
            if (camera == null) {
                return false;
            }
            CameraSettings cameraSettings = FocusManager.this.cameraSettings;
            if (cameraSettings == null || !cameraSettings.isAeAfLockSupported()) {
                return false;
            }
            camera.f2(continuousPicture);
            camera.w(continuousPicture);
            return true;
        }

        /**
         * Deferred step stored by a long press; lockAeAf records whether flushPendingUnlock delays
         * it or runs it at once.
         */
        public class UnlockTask implements Runnable {
            public boolean lockAeAf;

            public UnlockTask(boolean lockAeAf) {
                this.lockAeAf = lockAeAf;
            }

            @Override
            public void run() {
                lockAeAfNow();
            }
        }
    }

    /**
     * Implemented by the focus view found through the host; each method is called on the main
     * looper with focusRect as the rectangle last set by an accepted, shown request.
     */
    public interface FocusViewCallback {
        void onAutoFocusStart(@NonNull Rect focusRect, int triggerType);

        void onAutoFocusSuccess(@NonNull Rect focusRect);

        void onAutoFocusFailed(@NonNull Rect focusRect);

        void onAutoFocusCanceled();

        void onAeAfLockChanged(boolean locked);
    }

}
