/*
 * Base RecyclerView adapter for banners: it holds the item list, maps adapter positions to list
 * indices and routes item clicks to an optional listener. Subclasses supply the layout through
 * getLayoutId, holders through createViewHolder and binding through bindItem; onCreateViewHolder
 * inflates, then onBindViewHolder resolves the real index and delegates. With loop on and more
 * than one item, it reports Int.MAX_VALUE items so the list can scroll on and on.
 */
package com.talralor.snappass.widget.banner.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.IdRes
import androidx.recyclerview.widget.RecyclerView

import com.talralor.snappass.banner.core.OnBannerClickListener

/**
 *
 * 基类adapter
 */
abstract class BaseBannerAdapter<T, VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {
    /**
     * replaceItems changes this list without calling any notify method.
     */
    val items = ArrayList<T>()
    var bannerClickListener: OnBannerClickListener? = null
    var loop:Boolean=false
    abstract fun bindItem(holder: VH, item: T, position: Int, count: Int)

    abstract fun getLayoutId(@IdRes layoutId: Int): Int

    /**
     * Loop example: count 3, position 7 gives (7+3)%3 = 1; without loop the position is returned
     * unchanged, and an empty list gives 0.
     */
    fun getRealPosition(position: Int): Int {
        val count = items.size
        if (count == 0) {
            return 0
        }
        return if (loop)  (position + count) % count else position
    }

    /**
     * A single item never loops, even with loop set.
     */
    override fun getItemCount(): Int {
        return if (loop && items.size > 1) Int.MAX_VALUE else items.size
    }

    fun replaceItems(items: List<T>) {
        this.items.clear()
        this.items.addAll(items)
    }

    /**
     * The click listener captures the list index, not the adapter position, so listeners see 0 to
     * count-1.
     */
    override fun onBindViewHolder(holder: VH, position: Int) {
        val realPosition = getRealPosition(position)
        holder.itemView.setOnClickListener { dispatchClick(this@BaseBannerAdapter, realPosition, it) }
        bindItem(holder, items[realPosition], realPosition, items.size)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val layoutId = getLayoutId(viewType)
        val convertView = LayoutInflater.from(parent.context)
            .inflate(layoutId, parent, false)
        return createViewHolder(parent, convertView, viewType)
    }

    abstract fun createViewHolder(parent: ViewGroup, convertView: View, viewType: Int): VH

    /**
     * Accepts null, which removes the listener; the next method sets the same field with a
     * non-null listener.
     */
    fun setOnBannerClickClickListener(bannerClickListener: OnBannerClickListener?) {
        this.bannerClickListener = bannerClickListener
    }

    fun setOnBannerClickListener(onBannerClickListener: OnBannerClickListener) {
        this.bannerClickListener = onBannerClickListener
    }

    companion object {
        /**
         * Does nothing when no listener is set.
         */
        fun dispatchClick(adapter: BaseBannerAdapter<*, *>, position: Int, view: View?) {
            if (adapter.bannerClickListener != null) {
                adapter.bannerClickListener!!.onBannerClick(position)
            }
        }
    }
}
