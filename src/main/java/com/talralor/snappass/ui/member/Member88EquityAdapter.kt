package com.talralor.snappass.ui.member

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.talralor.snappass.R
import com.talralor.snappass.databinding.ItemMember88EquityBinding
import com.talralor.snappass.model.MemberEquityInfo
import f.c.a.b
import f.c.a.k.b.b.m_2
import f.c.a.l.m.d.i_2
import f.app.core.router.ImageRouter
import f.app.core.analytics.AnalyticsHelper

class Member88EquityAdapter : RecyclerView.Adapter<Member88EquityAdapter.Member88EquityViewHolder>() {

    lateinit var items: List<MemberEquityInfo>
    /**
     * Taken from the parent in onCreateViewHolder, so it is set only after a holder has been
     * created; the click handler relies on that.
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
        holder.binding.equityInfo = items[position]
        // The click reads items[position] when it fires, so changing the list without a notify
        // call can log or open a different item.
        holder.itemView.setOnClickListener {
            AnalyticsHelper.tracker.trackEvent(
                "mtzjz_vip_center_vip_only_click", mapOf(
                "flag" to items[position].flag,
            ))
            ImageRouter.shared.open(context, items[position].targetUrl)
        }
        // The same factory instance is handed to both calls below.
        val factory = i_2()
        b.t(holder.binding.image.context)
            .t(items[position].icon)
            .j(R.drawable.ic_no_permition_load)
            .Y(factory)
            .a0(WebpDrawable::class.java, m_2(factory))
            .D0(holder.binding.image)
        holder.binding.executePendingBindings()
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
