package com.renvozo.library.mtsubxml.base.rv

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes

/**
 * One view type of a BaseRecyclerViewAdapter list: inflates its layout, finds its views once and
 * binds each item; taps go back to the adapter's listener as events.
 */
abstract class BaseViewHolderHandler<T> {
    var adapter: BaseRecyclerViewAdapter? = null
        private set

    @LayoutRes
    abstract fun getLayoutId(): Int

    abstract fun initViews(rootView: View, position: Int)

    abstract fun bindData(viewHolder: InternalViewHolder, currentDataOrigin: ViewHolderItem<T>, position: Int)

    fun createView(parent: ViewGroup, viewType: Int, holderArg: Int): View =
        LayoutInflater.from(parent.context).inflate(getLayoutId(), parent, false)

    fun onViewCreated(view: View, holderArg: Int) = initViews(view, holderArg)

    fun attachAdapter(adapter: BaseRecyclerViewAdapter) {
        this.adapter = adapter
    }

    fun bindViewHolder(holder: InternalViewHolder, item: ViewHolderItem<out Any>, position: Int) {
        @Suppress("UNCHECKED_CAST")
        bindData(holder, item as ViewHolderItem<T>, position)
    }

    /** Hands an event of the item at [position] to the adapter's listener. */
    fun stealEvent(eventType: Int, position: Int, data: Any?): Boolean =
        adapter?.dispatchGlobalEvent(eventType, position, data) ?: false
}
