/*
 * Binds ToolBannerInfo items into the tool banner image holder. Default entries get a bundled
 * drawable after any pending Glide load is cleared. Others load imgUrl center-cropped, with the
 * crop also applied to animated WebP. A placeholder drawable shows while loading, and a failed
 * load falls back to the default tool drawable. The layout is item_tool_banner_image for every
 * view type.
 */
package com.talralor.snappass.widget.banner.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.talralor.snappass.R
import com.talralor.snappass.model.ToolBannerInfo

import com.bumptech.glide.Glide
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop

/**
 * 工具轮播图adapter
 */
class ToolBannerAdapter : BaseBannerAdapter<ToolBannerInfo, ToolBannerAdapter.ViewHolder>() {
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Resolved once when the holder is built and reused on each bind.
         */
        val imageView: ImageView = itemView.findViewById(R.id.iv_tool_banner)
    }

    override fun createViewHolder(parent: ViewGroup, convertView: View, viewType: Int): ViewHolder {
        return ViewHolder(convertView);
    }

    override fun bindItem(holder: ViewHolder, data: ToolBannerInfo, position: Int, count: Int) {
        // Clearing first stops a request left from an earlier bind of this recycled view from
        // overwriting the default drawable.
        if (data.isDefault) {
            Glide.with(holder.imageView.context).clear(holder.imageView)
            holder.imageView.setImageResource(R.drawable.icon_default_tool_banner)
        } else {
            // The crop is shared by the static transform and the WebP transform, so both kinds of
            // image are scaled alike.
            val options = CenterCrop()
            Glide.with(holder.imageView.context)
                .load(data.imgUrl)
                .placeholder(R.drawable.icon_default_tool_banner_placeholder)
                .error(R.drawable.icon_default_tool_banner)
                .transform(options)
                .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(options))
                .into(holder.imageView)

        }

    }

    /**
     * The argument is ignored; every view type inflates the same layout.
     */
    override fun getLayoutId(layoutId: Int): Int {
        return R.layout.item_tool_banner_image
    }
}
