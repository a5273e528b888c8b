package com.renvozo.library.mtsubxml.base.rv

/** One row of a BaseRecyclerViewAdapter list: its data and the view type that shows it. */
open class ViewHolderItem<T>(val data: T, private val viewType: Int) {
    fun getViewType(): Int = viewType
}
