/*
 * Generic RecyclerView adapter that maps each item's view type to a handler class and creates one
 * handler per view holder by reflection. Creating and binding views is delegated to that handler.
 * items supplies both the count and each position's view type, and holderClassMap must hold a
 * class for every view type found in items. holderArg is passed to each new handler. Handlers call
 * back through dispatchGlobalEvent, which forwards to globalEventListener.
 */
package com.renvozo.library.mtsubxml.base.rv

import android.util.Log
import android.util.SparseArray
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

open class BaseRecyclerViewAdapter : RecyclerView.Adapter<InternalViewHolder>() {

    var holderClassMap: SparseArray<Class<out BaseViewHolderHandler<out Any>>> =
        SparseArray(0)
    var items: List<ViewHolderItem<out Any>> = emptyList<ViewHolderItem<out Any>>()
    var holderArg: Int = 0
    var icon: String = ""

    var globalEventListener: GlobalEventListener? = null

    interface GlobalEventListener {
        fun onGlobalEvent(
            eventType: Int,
            position: Int,
            item: ViewHolderItem<out Any>,
            data: Any?
        ): Boolean
    }

    override fun onBindViewHolder(holder: InternalViewHolder, position: Int) {
        (holder.handler as BaseViewHolderHandler<Any>).bindViewHolder(holder, items[position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InternalViewHolder {
        val clz =
            holderClassMap.get(viewType) as Class<out BaseViewHolderHandler<out Any>>
        // The handler class needs a no-argument constructor, and making it accessible lets a
        // private one be used too.
        val constructor = clz.getDeclaredConstructor()
        constructor.isAccessible = true
        val handler = constructor.newInstance()
        val view = handler.createView(parent, viewType, holderArg)
        handler.onViewCreated(view, holderArg)
        handler.attachAdapter(this)
        return InternalViewHolder(view, handler)
    }

    fun dispatchGlobalEvent(eventType: Int, position: Int, data: Any?): Boolean {
        // Returns false and logs an error when no listener is set or the position lies outside
        // items, for example -1 or items.size.
        return if (globalEventListener != null && position >= 0 && position < this.items.size) {
            globalEventListener!!.onGlobalEvent(eventType, position, this.items[position], data)
        } else {
            Log.e(
                "BaseRecyclerViewAdapter",
                "Global Event listener is null or position is invalid"
            )
            false
        }
    }

    override fun getItemCount(): Int {
        return this.items.size
    }

    override fun getItemViewType(position: Int): Int {
        return this.items[position].getViewType()
    }
}
