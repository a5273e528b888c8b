/*
 * TextureView that fans its SurfaceTexture lifecycle out to registered SurfaceCallbacks. It
 * installs itself as its own SurfaceTextureListener only when the first callback is added. The
 * list ignores duplicates but accepts null, which the dispatch loops skip.
 */
package com.renvozo.library.media;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.TextureView;

import framework.internal.shared.media.render.RenderSurface;

import java.util.ArrayList;
import java.util.List;

public class ListenerTextureView extends TextureView implements RenderSurface, TextureView.SurfaceTextureListener {
    public List<RenderSurface.SurfaceCallback> listeners = new ArrayList();

    public ListenerTextureView(Context context) {
        super(context);
    }

    @Override
    public void setZOrderOnTop(boolean onTop) {
    }

    @Override
    public void setZOrderMediaOverlay(boolean isMediaOverlay) {
    }

    @Override
    public void addSurfaceCallback(SurfaceCallback listener) {
        if (!this.listeners.contains(listener)) {
            // Emptiness is checked before adding so registration happens on the first add; a
            // callback added after the surface is already available never receives
            // onSurfaceCreated for it.
            boolean isDefaultEmpty = this.listeners.isEmpty();
            this.listeners.add(listener);
            // 首个监听加入时才注册 SurfaceTexture 回调
            if (isDefaultEmpty) {
                setSurfaceTextureListener(this);
            }
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // A newly available surface is reported as created and then changed, giving each callback
        // its initial width and height.
        for (SurfaceCallback listener : this.listeners) {
            if (listener != null) {
                listener.onSurfaceCreated(surface);
                listener.onSurfaceChanged(surface, width, height);
            }
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        for (SurfaceCallback listener : this.listeners) {
            if (listener != null) {
                listener.onSurfaceChanged(surface, width, height);
            }
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        for (SurfaceCallback listener : this.listeners) {
            if (listener != null) {
                listener.onSurfaceDestroyed(surface);
            }
        }
        // Returning true tells TextureView to release the SurfaceTexture itself after this call,
        // so callbacks must stop using it once onSurfaceDestroyed returns.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
