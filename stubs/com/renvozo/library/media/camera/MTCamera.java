// Stand-in for the camera kit's MTCamera (the camera device driver; no camera here). The stand-in
// camera focuses at once wherever it is asked to and keeps its exposure and focus locks as flags;
// see app/camera/id/hub/CameraHubProcessor.kt.
package com.renvozo.library.media.camera;

import android.graphics.PointF;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import camera.node.listener.AutoFocusListener;

/** The camera kit's camera: its mode names, which are the platform's own, and its focus calls. */
public final class MTCamera {
    private static final List<String> FOCUS_MODES = Arrays.asList(
            "auto", "continuous-picture", "continuous-video", "edof", "fixed", "infinity", "macro");
    private static final List<String> FLASH_MODES = Arrays.asList("off", "on", "auto", "torch", "red-eye");

    private final List<AutoFocusListener> autoFocusListeners = new ArrayList<>();
    private boolean previewing;
    private String focusMode = "continuous-picture";
    private final PointF focusPoint = new PointF(0.5f, 0.5f);
    private boolean aeLocked;
    private boolean afLocked;

    public MTCamera(List<AutoFocusListener> autoFocusListeners) {
        this.autoFocusListeners.addAll(autoFocusListeners);
    }

    /** The kit's name of a platform focus mode, or null for one it doesn't know. */
    public static String convertFocusMode(String mode) {
        return FOCUS_MODES.contains(mode) ? mode : null;
    }

    /** The kit's name of a platform flash mode, or null for one it doesn't know. */
    public static String convertFlashMode(String mode) {
        return FLASH_MODES.contains(mode) ? mode : null;
    }

    public void setPreviewing(boolean previewing) {
        this.previewing = previewing;
    }

    /** Whether the camera is ready for focus calls (its preview runs). */
    public boolean k4() {
        return previewing;
    }

    /** On open: focus back to continuous, in the middle, nothing locked. */
    public void i4() {
        setFocusMode("continuous-picture");
        focusPoint.set(0.5f, 0.5f);
        aeLocked = false;
        afLocked = false;
    }

    public void setFocusMode(String mode) {
        if (!mode.equals(focusMode)) {
            focusMode = mode;
            for (AutoFocusListener l : autoFocusListeners) l.onFocusModeChanged(mode);
        }
    }

    public String getFocusMode() {
        return focusMode;
    }

    /**
     * Focus (and/or metering) on the view point (x, y) in a width x height view; the stand-in's
     * focus settles at once. The touch kind (1 tap, 2 long press, 3 other) goes to the listeners.
     */
    public void h2(int x, int y, Rect meteringArea, int width, int height, boolean focusArea,
                   boolean meteringAreaEnabled, int touchAf) {
        if (!previewing || (!focusArea && !meteringAreaEnabled)) return;
        if (focusArea && !afLocked) {
            int w = meteringArea.width() > 0 ? meteringArea.width() : width;
            int h = meteringArea.height() > 0 ? meteringArea.height() : height;
            focusPoint.set((x - meteringArea.left) / (float) Math.max(w, 1), (y - meteringArea.top) / (float) Math.max(h, 1));
            setFocusMode("auto");
        }
        for (AutoFocusListener l : autoFocusListeners) l.onAutoFocusStart(this, touchAf);
        for (AutoFocusListener l : autoFocusListeners) l.onAutoFocusSuccess(this);
    }

    public PointF getFocusPoint() {
        return focusPoint;
    }

    /** A request to lock (or free) exposure and focus together. */
    public void m4(boolean lock) {
        f2(lock);
        w(lock);
        for (AutoFocusListener l : autoFocusListeners) l.onAeAfAutoLockStateChanged(lock);
    }

    /** Locks or frees the exposure. */
    public void f2(boolean lock) {
        aeLocked = lock;
    }

    /** Locks or frees the focus. */
    public void w(boolean lock) {
        afLocked = lock;
    }

    public boolean isAeLocked() {
        return aeLocked;
    }

    public boolean isAfLocked() {
        return afLocked;
    }
}
