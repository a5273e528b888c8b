package com.talralor.snappass.ui.home

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.talralor.snappass.R
import f.c.a.p.j.c
import f.c.a.p.k.b

/**
 * Shows the loaded drawable, or else one of two fixed placeholders.
 */
class AvatarImageTarget(val imageView: ImageView, val adapter: CertificateClassifyAdapter) :
    c<Drawable>() {
    /**
     * d and e pick the same placeholder from adapter.weddingPhotoMode as it stands when each is
     * called.
     */
    override fun d(drawable: Drawable?) {
        super.d(drawable)
        if (adapter.weddingPhotoMode) {
            imageView.setImageResource(R.drawable.ic_wedding_avatar_photo)
        } else {
            imageView.setImageResource(R.drawable.ic_avatar_photo)
        }
    }

    override fun e(drawable: Drawable?) {
        super.e(drawable)
        if (adapter.weddingPhotoMode) {
            imageView.setImageResource(R.drawable.ic_wedding_avatar_photo)
        } else {
            imageView.setImageResource(R.drawable.ic_avatar_photo)
        }
    }

    override fun g(drawable: Drawable?) {

    }

    override fun b(resource: Drawable, transition: b<in Drawable>?) {
        imageView.setImageDrawable(resource)
    }

}
