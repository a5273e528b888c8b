/*
 * Small static view helpers. One sets a text field's hint and caps its length. One appends a
 * fixed-size icon after text. One repositions a view by top margin, or places it under an anchor
 * when its parent is a RelativeLayout or ConstraintLayout.
 */
package com.renvozo.library.account.util

import android.graphics.drawable.Drawable
import android.text.InputFilter
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.renvozo.library.account.widget.CenterImageSpan

/** A hint and a length limit for a text field. */
object EditTextHelper {
    @JvmStatic
    fun applyHint(editText: EditText, hint: String?, maxLength: Int) {
        editText.hint = hint
        // Assigning the array replaces any filters already on the field rather than adding to
        // them.
        editText.filters = arrayOf(InputFilter.LengthFilter(maxLength))
    }
}

object InputLimitHelper {
    @JvmStatic
    fun setHintAndLimit(editText: EditText, hint: String?, maxLength: Int) = EditTextHelper.applyHint(editText, hint, maxLength)
}

/** Text with an icon after it. */
object TextSpanUtil {
    @JvmStatic
    fun appendDrawable(text: CharSequence?, drawable: Drawable): CharSequence {
        val size = 48
        drawable.setBounds(0, 0, size, size)
        // Two spaces are appended and the icon span covers the last one, leaving one space between
        // the text and the icon. Null text gives just the space and the icon.
        val sb = SpannableStringBuilder(text ?: "").append("  ")
        sb.setSpan(CenterImageSpan(drawable, false), sb.length - 1, sb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return sb
    }
}

/** Moves views within a ConstraintLayout or RelativeLayout. */
object LayoutParamsUtil {
    @JvmStatic
    fun setTopMargin(view: View, px: Int) {
        (view.layoutParams as? ViewGroup.MarginLayoutParams)?.let { it.topMargin = px; view.layoutParams = it }
    }

    @JvmStatic
    fun setBelow(view: View, anchorId: Int) {
        // Other layout-param types are left unchanged. In ConstraintLayout, topToTop is cleared so
        // the view's top is tied only to the anchor's bottom.
        when (val lp = view.layoutParams) {
            is RelativeLayout.LayoutParams -> lp.addRule(RelativeLayout.BELOW, anchorId)
            is ConstraintLayout.LayoutParams -> { lp.topToBottom = anchorId; lp.topToTop = ConstraintLayout.LayoutParams.UNSET }
        }
        view.requestLayout()
    }

    @JvmStatic
    fun setTopToBottom(view: View, anchorId: Int) = setBelow(view, anchorId)
}
