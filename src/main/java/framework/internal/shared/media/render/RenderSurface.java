package framework.internal.shared.media.render;

import android.graphics.SurfaceTexture;

/** A surface the camera preview is drawn on, and who is told about its life. */
public interface RenderSurface {
    void setZOrderOnTop(boolean onTop);

    void setZOrderMediaOverlay(boolean isMediaOverlay);

    void addSurfaceCallback(SurfaceCallback listener);

    interface SurfaceCallback {
        void onSurfaceCreated(SurfaceTexture surface);

        void onSurfaceChanged(SurfaceTexture surface, int width, int height);

        void onSurfaceDestroyed(SurfaceTexture surface);
    }
}
