/*
 * Shows MemberEquityInfo entries in a three-column grid of tappable cells. Each bind sets the item
 * on the layout and adds a ranking badge to the first two positions. It also rebuilds the image's
 * constraints for the cell's column and loads the icon with Glide. A tap logs an analytics event
 * with the item's flag, then opens its targetUrl through ImageRouter. This uses the context
 * captured in onCreateViewHolder, so every bound row already has a context.
 */
package com.talralor.snappass.ui.member

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.talralor.snappass.R
import com.talralor.snappass.databinding.ItemMemberEquityBinding
import com.talralor.snappass.model.MemberEquityInfo
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import f.i.h.r.d.DimenUtil
import shared.app.core.router.ImageRouter
import shared.app.core.stat.event.EventTracker as AnalyticsHelper

class MemberEquityAdapter : RecyclerView.Adapter<MemberEquityAdapter.MemberEquityViewHolder>() {

    lateinit var items: List<MemberEquityInfo>
    /**
     * Set from the parent in onCreateViewHolder and read only by the click handler.
     */
    lateinit var context: Context

    class MemberEquityViewHolder(
        val binding: ItemMemberEquityBinding
    ) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): MemberEquityViewHolder {
        context = parent.context
        return MemberEquityViewHolder(
            ItemMemberEquityBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: MemberEquityViewHolder, position: Int) {
        holder.binding.setEquityInfo(items[position])
        // The listener is replaced on every bind; it captures the bound position and reads items
        // at tap time.
        holder.itemView.setOnClickListener {
            AnalyticsHelper.tracker.trackEvent("mtzjz_vip_center_free_item_click", mapOf(
                "flag" to  items[position].flag
            ))
            ImageRouter.shared.open(context, items[position].targetUrl)
        }
        // Only positions 0 and 1 carry a badge, each with its own drawable. Every other position
        // must set GONE explicitly, because a recycled holder last bound at 0 or 1 would still
        // show its badge.
        when(position) {
            0 -> {
                holder.binding.badge.visibility = View.VISIBLE
                holder.binding.badge.setImageResource(R.drawable.ic_photo_equity_badge_1)
            }
            1 -> {
                holder.binding.badge.visibility = View.VISIBLE
                holder.binding.badge.setImageResource(R.drawable.ic_photo_equity_badge_2)
            }
            else -> {
                holder.binding.badge.visibility = View.GONE
            }
        }
        // The image's constraints are rebuilt on every bind. The right anchor and right margin are
        // cleared first so that a holder last bound in the third column loses its right alignment
        // before one column case adds its own anchors.
        val params = holder.binding.image.layoutParams as ConstraintLayout.LayoutParams
        params.reset()
        params.topMargin = DimenUtil.dpToPx(20f)
        params.rightToRight = ConstraintLayout.LayoutParams.UNSET
        params.rightMargin = 0
        // Items sit in three columns; each column aligns the image differently
        when(position % 3) {
            0 -> {
                params.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                params.leftMargin = DimenUtil.dpToPx(32f)
            }
            1 -> {
                params.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                params.leftMargin = DimenUtil.dpToPx(16f)
            }
            2 -> {
                params.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
                params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                // Only this case clears leftToLeft, since the other two set it and a recycled
                // holder would otherwise stay pinned to both sides.
                params.leftToLeft = ConstraintLayout.LayoutParams.UNSET
                params.rightMargin = DimenUtil.dpToPx(32f)
            }
        }
        // Assigning the params back makes the view request a new layout; editing the object in
        // place would not.
        holder.binding.image.layoutParams = params
        // The same CenterCrop instance crops bitmaps and, through WebpDrawableTransformation,
        // animated WebP frames. A failed load shows ic_no_permition_load.
        val factory = CenterCrop()
        Glide.with(holder.binding.image.context)
            .load(items[position].icon)
            .error(R.drawable.ic_no_permition_load)
            .transform(factory)
            .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(factory))
            .into(holder.binding.image)
        // Applies equityInfo immediately so the recycled cell does not show the previous item for
        // a frame.
        holder.binding.executePendingBindings()
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
