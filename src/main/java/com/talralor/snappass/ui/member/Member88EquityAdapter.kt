/*
 * Shows MemberEquityInfo entries as tappable rows. Binding sets the item on the layout, loads its
 * icon with Glide, and wires a click that logs an analytics event with the item's flag, then opens
 * the item's targetUrl through ImageRouter. The context field is captured when a row is created
 * and used later by the click handler, so the context is set before any row can be tapped.
 */
package com.talralor.snappass.ui.member

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.talralor.snappass.R
import com.talralor.snappass.databinding.ItemMember88EquityBinding
import com.talralor.snappass.model.MemberEquityInfo
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import shared.app.core.router.ImageRouter
import shared.app.core.stat.event.EventTracker as AnalyticsHelper

class Member88EquityAdapter : RecyclerView.Adapter<Member88EquityAdapter.Member88EquityViewHolder>() {

    lateinit var items: List<MemberEquityInfo>
    /**
     * Taken from the parent in onCreateViewHolder and overwritten on each creation; used only when
     * a row is tapped.
     */
    lateinit var context: Context

    class Member88EquityViewHolder(
        val binding: ItemMember88EquityBinding
    ) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): Member88EquityViewHolder {
        context = parent.context
        return Member88EquityViewHolder(
            ItemMember88EquityBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: Member88EquityViewHolder, position: Int) {
        holder.binding.setEquityInfo(items[position])
        // A new listener replaces the old one on every bind. It captures the bound position and
        // reads items only when tapped, logging the event before navigating.
        holder.itemView.setOnClickListener {
            AnalyticsHelper.tracker.trackEvent(
                "mtzjz_vip_center_vip_only_click", mapOf(
                "flag" to items[position].flag,
            ))
            ImageRouter.shared.open(context, items[position].targetUrl)
        }
        // One CenterCrop instance serves plain bitmaps directly and, wrapped in
        // WebpDrawableTransformation, animated WebP drawables, so both kinds are cropped alike. A
        // failed load shows ic_no_permition_load.
        val factory = CenterCrop()
        Glide.with(holder.binding.image.context)
            .load(items[position].icon)
            .error(R.drawable.ic_no_permition_load)
            .transform(factory)
            .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(factory))
            .into(holder.binding.image)
        // Flushes the equityInfo binding during this bind so the row lays out with its new item.
        holder.binding.executePendingBindings()
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
