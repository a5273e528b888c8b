/*
 * Sets a view's top or bottom margin and sets the params back so the view is laid out again;
 * params without margins are left alone.
 */
package account.session

import android.view.View
import android.view.ViewGroup

/** Sets a view's margins. */
object ViewHelper {
    @JvmStatic
    fun setMarginTop(view: View, px: Int) {
        (view.layoutParams as? ViewGroup.MarginLayoutParams)?.let { it.topMargin = px; view.layoutParams = it }
    }

    @JvmStatic
    fun setMarginBottom(view: View, px: Int) {
        (view.layoutParams as? ViewGroup.MarginLayoutParams)?.let { it.bottomMargin = px; view.layoutParams = it }
    }
}
