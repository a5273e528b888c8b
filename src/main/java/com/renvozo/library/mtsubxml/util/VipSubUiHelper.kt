package com.renvozo.library.mtsubxml.util

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.recyclerview.widget.RecyclerView
import vendor.subscription.sdk.internal.data.ProductListData

/** Measures and layout choices of the half window. */
object VipSubUiHelper {
    private val paint = Paint()

    /** The window behind a card: see-through, so the card's own dimmed background shows. */
    @JvmStatic
    fun dialogBackground(view: View): Drawable = ColorDrawable(Color.TRANSPARENT)

    /** The card's corner radius, in px. */
    @JvmStatic
    fun cornerRadius(view: View?): Float = DimenUtils.dpToPxFloat(16)

    /** The width of [text] at 13sp, in px. */
    @JvmStatic
    fun measureTextWidth(text: String?): Float {
        if (text.isNullOrEmpty()) return 0f
        paint.textSize = 13f.sp()
        return paint.measureText(text)
    }

    /** The vertical list (Google channel) grows with its products, up to three rows. */
    @JvmStatic
    fun adjustProductList(recyclerView: RecyclerView?, productListData: ProductListData?) {
        val rows = productListData?.data?.size?.coerceIn(1, 3) ?: return
        recyclerView?.layoutParams?.height = rows * 72.dpInt()
    }

    /** [content] with [highlight] in the theme's link colour. */
    @JvmStatic
    fun createLinkText(content: String, highlight: String, colorAttr: Int, context: Context): CharSequence {
        val text = SpannableString(content)
        val start = content.indexOf(highlight)
        if (highlight.isNotEmpty() && start >= 0) {
            text.setSpan(ForegroundColorSpan(ResourceUtils.getThemeColor(context, colorAttr)), start,
                start + highlight.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return text
    }

    /** Style 1 (the recharge tabs) is the new style. */
    @JvmStatic
    fun isNewStyle(styleType: Int): Boolean = styleType == 1
}
