/*
 * A Glide target that puts a loaded drawable into one row's avatar ImageView and shows a
 * placeholder resource while loading and on failure. The placeholder depends on the adapter's
 * weddingPhotoMode, read once when the target is built, so later changes to that flag by other
 * rows leave it unchanged.
 */
package com.talralor.snappass.ui.home

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.talralor.snappass.R
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class AvatarImageTarget(val imageView: ImageView, val adapter: CertificateClassifyAdapter) :
    CustomTarget<Drawable>() {
    private val weddingMode = adapter.weddingPhotoMode

    /**
     * onLoadStarted and onLoadFailed pick the same placeholder from adapter.weddingPhotoMode as it stood when this
     * target was made for its row.
     */
    override fun onLoadStarted(drawable: Drawable?) {
        super.onLoadStarted(drawable)
        if (weddingMode) {
            imageView.setImageResource(R.drawable.ic_wedding_avatar_photo)
        } else {
            imageView.setImageResource(R.drawable.ic_avatar_photo)
        }
    }

    override fun onLoadFailed(drawable: Drawable?) {
        super.onLoadFailed(drawable)
        if (weddingMode) {
            imageView.setImageResource(R.drawable.ic_wedding_avatar_photo)
        } else {
            imageView.setImageResource(R.drawable.ic_avatar_photo)
        }
    }

    /**
     * Empty, so a cleared load leaves the view showing its last image; the holder clears its old
     * target before each rebind.
     */
    override fun onLoadCleared(drawable: Drawable?) {

    }

    /**
     * The transition is ignored and the drawable is set at once.
     */
    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        imageView.setImageDrawable(resource)
    }

}
