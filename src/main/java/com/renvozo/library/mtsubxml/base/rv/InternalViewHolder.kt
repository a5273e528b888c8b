/*
 * View holder that pairs an item view with the handler that created it and binds it.
 */
package com.renvozo.library.mtsubxml.base.rv

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class InternalViewHolder(itemView: View, holderHandler: BaseViewHolderHandler<out Any>) :
    RecyclerView.ViewHolder(itemView) {
    val handler: BaseViewHolderHandler<out Any> = holderHandler

}
