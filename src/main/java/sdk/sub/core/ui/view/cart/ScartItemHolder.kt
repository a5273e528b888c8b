/*
 * Binds one cart row to its views. initViews finds the three text views, and bindData fills them
 * from the row's ScartItem each time the row is shown. The mark's click changes the ScartItem and
 * tells the cart.
 */
package sdk.sub.core.ui.view.cart

import android.view.View
import android.widget.TextView
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.base.rv.BaseViewHolderHandler
import com.renvozo.library.mtsubxml.base.rv.InternalViewHolder
import com.renvozo.library.mtsubxml.base.rv.ViewHolderItem
import sdk.sub.core.ui.util.PriceFormatUtil

/**
 * A cart row: the material's name, its price in coins (type 1) or cash (type 2) and its check
 * mark. Tapping the mark of a material on sale toggles it and sends event 1 to the cart.
 */
class ScartItemHolder : BaseViewHolderHandler<ScartItem>() {
    private var checkbox: TextView? = null
    private var name: TextView? = null
    private var price: TextView? = null

    override fun getLayoutId(): Int = R.layout.mtsub_md_scart_item

    override fun initViews(rootView: View, position: Int) {
        checkbox = rootView.findViewById(R.id.mtsub_md_scart_item_checkbox)
        name = rootView.findViewById(R.id.mtsub_md_scart_item_name)
        price = rootView.findViewById(R.id.mtsub_md_scart_item_price)
    }

    override fun bindData(viewHolder: InternalViewHolder, currentDataOrigin: ViewHolderItem<ScartItem>, position: Int) {
        val data = currentDataOrigin.data
        val item = data.item
        name?.text = item.material.name
        // Type 1 shows the coin amount, and any other type shows the cash amount.
        price?.text = if (item.price.type == 1) PriceFormatUtil.format(item.price.coin.amount)
        else PriceFormatUtil.format(item.price.cash.amount)
        // INVISIBLE rather than GONE keeps the mark's space in the row when it is hidden.
        checkbox?.visibility = if (data.showActions && item.state == 1) View.VISIBLE else View.INVISIBLE
        showMark(data.isSelected)
        checkbox?.setOnClickListener {
            // The flag lives on the ScartItem, not the view, so the choice survives rebinding. The
            // position is read at click time, so the cart gets the row's current place.
            data.isSelected = !data.isSelected
            showMark(data.isSelected)
            stealEvent(1, viewHolder.bindingAdapterPosition, null)
        }
    }

    private fun showMark(selected: Boolean) {
        checkbox?.isSelected = selected
        // A selected mark shows the bold check glyph and the view's selected state; a cleared mark
        // has empty text.
        if (selected) checkbox?.setText(R.string.mtsub_checkMarkBold) else checkbox?.text = null
    }
}
