package com.renvozo.library.mtsubxml.util

import android.widget.ImageView
import com.bumptech.glide.Glide

/** Loads the windows' images (a resource id or a URL) into their views. */
object ImageLoader {
    @JvmStatic
    fun load(model: Any?, imageView: ImageView) {
        if (model == null || model == 0 || model == "") return
        Glide.with(imageView).load(model).into(imageView)
    }

    @JvmStatic
    fun loadImage(model: Any?, imageView: ImageView) = load(model, imageView)
}
