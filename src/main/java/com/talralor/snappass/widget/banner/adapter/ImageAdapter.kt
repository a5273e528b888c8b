/*
 * Binds BannerListResponse items into an image holder. Default entries show a bundled drawable.
 * All others load imgUrl with Glide, center-cropped, and the same crop is also applied to animated
 * WebP through optionalTransform. A failed load falls back to the same default drawable. The
 * layout is item_banner_image whatever the view type.
 */
package com.talralor.snappass.widget.banner.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.talralor.snappass.R
import com.talralor.snappass.model.BannerListResponse

import com.bumptech.glide.Glide
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop

/**
 * 图片类型的轮播图adapter
 */
class ImageAdapter : BaseBannerAdapter<BannerListResponse,ImageAdapter.ViewHolder>() {
    /**
     * Looks up the ImageView once per inflated view, so binds reuse it.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: ImageView
        init {
            imageView = itemView.findViewById(R.id.iv_banner)
        }
    }

    override fun createViewHolder(parent:ViewGroup, convertView: View, viewType: Int): ViewHolder {
        return ViewHolder(convertView);
    }


    override fun bindItem(holder: ViewHolder, data: BannerListResponse, position: Int, count: Int) {
        // Clearing cancels any Glide request left on a recycled view, so a late result cannot
        // replace the default image.
        if (data.isDefault) {
            Glide.with(holder.imageView.context).clear(holder.imageView)
            holder.imageView.setImageResource(R.drawable.icon_default_banner)
        } else {
            // One CenterCrop instance serves both static images and, wrapped in
            // WebpDrawableTransformation, animated WebP frames.
            val options = CenterCrop()
            Glide.with(holder.imageView.context)
                .load(data.imgUrl)
                .error(R.drawable.icon_default_banner)
                .transform(options)
                .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(options))
                .into(holder.imageView)
        }

    }

    override fun getLayoutId(layoutId: Int): Int {
        return R.layout.item_banner_image
    }
}
