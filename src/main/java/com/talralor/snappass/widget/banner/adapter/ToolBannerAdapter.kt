package com.talralor.snappass.widget.banner.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.talralor.snappass.R
import com.talralor.snappass.model.ToolBannerInfo

import f.c.a.b
import f.c.a.k.b.b.m_2
import f.c.a.l.m.d.i_2

/**
 * 工具轮播图adapter
 */
class ToolBannerAdapter : BaseBannerAdapter<ToolBannerInfo, ToolBannerAdapter.ViewHolder>() {
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Looked up once when the holder is created.
         */
        val imageView: ImageView = itemView.findViewById(R.id.iv_tool_banner)
    }

    override fun createViewHolder(parent: ViewGroup, convertView: View, viewType: Int): ViewHolder {
        return ViewHolder(convertView);
    }

    override fun bindItem(holder: ViewHolder, data: ToolBannerInfo, position: Int, count: Int) {
        // Default entries show the bundled tool drawable and make no URL request.
        if (data.isDefault) {
            holder.imageView.setImageResource(R.drawable.icon_default_tool_banner)
        } else {
            // One options instance is shared by the general call and the WebpDrawable call.
            val options = i_2()
            b.t(holder.imageView.context)
                .t(data.imgUrl)
                .c0(R.drawable.icon_default_tool_banner_placeholder)
                .j(R.drawable.icon_default_tool_banner)
                .Y(options)
                .a0(WebpDrawable::class.java, m_2(options))
                .D0(holder.imageView)

        }

    }

    /**
     * Every view type uses the same layout; the argument is ignored.
     */
    override fun getLayoutId(layoutId: Int): Int {
        return R.layout.item_tool_banner_image
    }
}
