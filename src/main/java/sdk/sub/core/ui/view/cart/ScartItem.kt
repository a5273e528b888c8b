package sdk.sub.core.ui.view.cart

import vendor.subscription.sdk.internal.data.MaterialItem

/** One row of the material cart; a material on sale (state 1) starts selected. */
class ScartItem(val item: MaterialItem) {
    var isSelected: Boolean = item.state == 1
    var showActions: Boolean = true
}
